/*
 * Declares an empty bean type with no fields or methods.
 */
package com.norsavel.lovehome.module.bankcard.edit;

public class BankCardUpdateBean {
}
