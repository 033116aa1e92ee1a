package com.norsavel.lovehome.module.bankcard.list;

/**
 * A bank card of the card list. WithdrawalsActivity only declares a field of this type.
 */
public class BankCardListBean {
}
