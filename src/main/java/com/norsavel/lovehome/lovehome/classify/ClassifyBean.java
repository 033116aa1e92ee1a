/*
 * A plain holder of a category's term_id and name. The empty constructor leaves both null, to be
 * filled through the setters; the two-argument one builds an entry directly in code.
 */
package com.norsavel.lovehome.lovehome.classify;

/**
 * One category of Index/get_category.
 */
public class ClassifyBean {
    private String term_id;
    private String name;

    public ClassifyBean() {
    }

    public ClassifyBean(String term_id, String name) {
        this.term_id = term_id;
        this.name = name;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
