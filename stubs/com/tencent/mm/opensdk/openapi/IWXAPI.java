// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.opensdk): WeChat can't be had here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the pay request to WeChat; false when WeChat did not take it. */
    boolean sendReq(PayReq req);
}
