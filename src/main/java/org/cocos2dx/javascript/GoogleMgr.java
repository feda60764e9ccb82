/*
 * A lazily created singleton that owns one GoogleSign and one GooglePay. It forwards activity
 * lifecycle calls, and static calls from the JS side for sign-in and payment, to those two
 * helpers. init must run before onCreate or any static call, because both helpers are static
 * fields assigned only there.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

public class GoogleMgr {
    private static GoogleMgr googleMgr = null;
    //登录
    private static GoogleSign googleSign;
    //支付
    private static GooglePay googlePay;

    public static GoogleMgr getInstance()
    {
        if(null == googleMgr)
        {
            googleMgr = new GoogleMgr();
        }
        return googleMgr;
    }

    /**
     * 初始化google相关的
     * @param activity
     */
    public void init(AppActivity activity){
        googleSign = new GoogleSign();
        googleSign.init(activity);
        googlePay = new GooglePay();
        googlePay.init(activity);
    }

    /**
     * activity 生命周期的方法
     */

    public void onCreate(){
        googleSign.onCreate();
        googlePay.onCreate();
    }

    /**
     * Only the sign-in helper receives activity results; the payment helper does not.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        googleSign.onActivityResult(requestCode, resultCode, data);
    }

    /**************************
     * 以下是js调用的方法 *
     *************************/
    //登录
    public static  void signIn(){
        googleSign.signIn();
    }
    public static void signOut(){
        googleSign.signOut();
    }

    //支付
    public static void getPrice(final String sku){
        // Static so it can be called without an instance, but it still depends on init having set
        // googlePay.
        googlePay.getPrice(sku);
    }

    public static void googlePay(final String sku){
        googlePay.pay(sku);
    }
}
