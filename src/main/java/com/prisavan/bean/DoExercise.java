/*
 * Read-only exercise entry with module, descriptions text and id, each null when not supplied.
 */
package com.prisavan.bean;

public class DoExercise {

    private String module;
    private String descriptions;
    private String id;

    public String getModule() {
        return module;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getId() {
        return id;
    }
}
