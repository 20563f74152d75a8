// Stand-in for the Umeng push SDK (com.umeng.umsdk:push), which no registry here serves with this
// interface: the answer to PushAgent.register.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
