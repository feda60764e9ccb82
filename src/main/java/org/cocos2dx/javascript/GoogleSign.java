/*
 * Runs Google account sign-in for the host activity and hands the signed-in user to the game. init
 * stores the activity, and onCreate builds a sign-in client that asks for an ID token for the
 * server client ID plus the email. signIn starts the sign-in screen under RC_SIGN_IN. The host
 * activity must forward its onActivityResult here, where the returned account is read and passed
 * through loginRes to PackageUtilsCommon.notifySDKLogin. signOut only logs whether it succeeded.
 * The calls must run in the order init, onCreate, then signIn or signOut, since each relies on
 * what the previous one set.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleSign {
    private static final String TAG = "GoogleSign";
    /**
     * Request code that links signIn to onActivityResult. Results carrying any other code are
     * ignored here.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static, so calling init on any instance replaces the activity for all instances.
     */
    private static AppActivity appActivity;
    /**
     * Null until onCreate. signIn and signOut dereference it.
     */
    public GoogleSignInClient googleSignInClient;
    // 服务器配置的client ID
    private static final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    public void init(AppActivity appActivity){
        Log.i(TAG, "init...");
        this.appActivity = appActivity;
    }

    public void onCreate(){
        Log.i(TAG, "onCreate...");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)// 填写您自己的，注意引入google-services.json
                .requestEmail()
                .build();

        // The client is bound to the stored activity, so init must have run first.
        googleSignInClient = GoogleSignIn.getClient(appActivity, gso); // 生成登录客户端
    }

    public void signIn(){
        Log.i(TAG, "signIn...");
            // 获取sign-in的Intent，并调用onActivityResult以通知用户是否登录成功
        Intent signInIntent = googleSignInClient.getSignInIntent();
        appActivity.startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    public void signOut(){
        Log.i(TAG, "signOut...");
        googleSignInClient.signOut()
        .addOnCompleteListener(
                appActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signOut: success");
                        } else {
                            Log.d(TAG, "signOut: failure");
                        }
                    }
                });
    }

    /**
     * The host activity must call this. getResult throws ApiException when sign-in fails or is
     * cancelled; only the status code is logged, and the game is not notified.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i(TAG, "onActivityResult: requestCode = " + requestCode);
        Log.i(TAG, "onActivityResult: resultCode = " + resultCode);
        Log.i(TAG, "onActivityResult: data = " + data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                // Logs only whether a token arrived, never the token itself.
                Log.d(TAG, "idToken received: " + (idToken != null));
                loginRes(account.getId(),idToken,account.getDisplayName());
            } catch (ApiException e) {
                Log.d(TAG, "signInResult: failed code = " + e.getStatusCode());
            }
        }
    }

    /**
     * A null id is only logged. Otherwise a null nickname becomes an empty string, while idToken
     * is passed through as is, even if it is null.
     */
    private  void loginRes(String id,String idToken,String nickname){
        //把用户数据提供给SDK
        if(id==null){
            Log.d(TAG, "登录出错啦====================");
        }else {
            Log.d(TAG, "登录成功====================");
            PackageUtilsCommon.notifySDKLogin(id,idToken,nickname == null ? "" : nickname);
        }
    }

}
