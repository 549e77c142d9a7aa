// Stand-in for the unified pay SDK's request: the channel ("01" WeChat, "04" Alipay) and its data.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
