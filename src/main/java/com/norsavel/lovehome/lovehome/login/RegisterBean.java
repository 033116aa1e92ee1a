/*
 * Empty data holder with no fields or methods.
 */
package com.norsavel.lovehome.lovehome.login;

public class RegisterBean {
}
