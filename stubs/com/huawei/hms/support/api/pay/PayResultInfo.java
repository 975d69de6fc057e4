package com.huawei.hms.support.api.pay;

/**
 * Empty in this stub, unlike HMS PayResultInfo, whose getters return the payment result.
 */
public class PayResultInfo {
}
