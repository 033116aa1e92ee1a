/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.norsavel.lovehome.lovehome.main;

public class BasePresenter {
}
