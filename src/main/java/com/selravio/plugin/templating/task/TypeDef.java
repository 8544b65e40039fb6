/*
 * Lists the element types the templates are expanded over and builds the FreeMarker models for
 * them. Each constant precomputes its Java type and array type from its name. createTemplateData
 * wraps one constant for per-type templates. createKeyValueTemplateData wraps a key and value pair
 * and picks the generic-parameter strings that fit the combination.
 */
package com.selravio.plugin.templating.task;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.SimpleHash;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

/**
 * Constant names appear verbatim in generated file names, e.g. Int in "IntList.java", so renaming
 * one renames its outputs.
 */
public enum TypeDef {
    Bool,
    Byte,
    Char,
    Short,
    Int,
    Long,
    Float,
    Double,
    String,
    Generic,
    ;

    /**
     * Computed per constant: Bool gives "boolean", String stays "String", Generic gives "T", and
     * the rest lower-case the first letter, so Int gives "int" and Char gives "char".
     */
    private final String javaType = toType(name(), "T");
    /**
     * Same as the Java type except for Generic, which uses Object.
     */
    private final String arrayType = toArrayType(name());

    /**
     * Declared after the constants, so it is set only once the static initializer runs; the
     * constants' field initializers do not use it.
     */
    private static final DefaultObjectWrapper wrapper;

    static {
        DefaultObjectWrapperBuilder builder = new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_21);
        builder.setUseModelCache(true);
        builder.setExposeFields(true);
        wrapper = builder.build();
    }

    public String getTypeName() {
        return name();
    }

    String getJavaType() {
        return javaType;
    }

    String getArrayType() {
        return arrayType;
    }

    public boolean isGeneric() {
        return this.equals(TypeDef.Generic);
    }

    private String toType(String name, String genericName) {
        return switch (name) {
            case "Bool" -> "boolean";
            case "String" -> "String";
            case "Generic" -> genericName;
            default -> Character.toLowerCase(name.charAt(0)) + name.substring(1);
        };
    }

    private String toArrayType(String name) {
        return switch (name) {
            case "Bool" -> "boolean";
            case "String" -> "String";
            case "Generic" -> "Object";
            default -> Character.toLowerCase(name.charAt(0)) + name.substring(1);
        };
    }

    TemplateHashModel createTemplateData() {
        SimpleHash hash = new SimpleHash(wrapper);
        try {
            // The single-type wrapper uses parameter name T, matching the "<T>" strings below.
            hash.put("type", wrapper.wrap(TypeWrapper.singleType(this)));
            if (this.isGeneric()) {
                hash.put("generics", "<T>");
                hash.put("declaredGenerics", "<T>");
                hash.put("instanceGenerics", "<Object>");
            } else {
                hash.put("generics", "");
                hash.put("declaredGenerics", "");
                hash.put("instanceGenerics", "");
            }

            return hash;
        } catch (TemplateModelException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: a Generic key with an Int value gives generics "<K>" and instanceGenerics
     * "<Object>". An Int key with a Generic value gives "<V>". Both Generic gives "<K, V>" and
     * "<Object, Object>", and neither gives empty strings.
     */
    static TemplateHashModel createKeyValueTemplateData(TypeDef key, TypeDef val) {
        SimpleHash hash = new SimpleHash(wrapper);
        try {
            hash.put("key", wrapper.wrap(TypeWrapper.keyType(key)));
            hash.put("value", wrapper.wrap(TypeWrapper.valueType(val)));
            // Both-generic is tested first, since either single-generic branch would also match
            // it.
            if (key.isGeneric() && val.isGeneric()) {
                hash.put("generics", "<K, V>");
                hash.put("declaredGenerics", "<K, V>");
                hash.put("instanceGenerics", "<Object, Object>");
            } else if (key.isGeneric()) {
                hash.put("generics", "<K>");
                hash.put("declaredGenerics", "<K>");
                hash.put("instanceGenerics", "<Object>");
            } else if (val.isGeneric()) {
                hash.put("generics", "<V>");
                hash.put("declaredGenerics", "<V>");
                hash.put("instanceGenerics", "<Object>");
            } else {
                hash.put("generics", "");
                hash.put("declaredGenerics", "");
                hash.put("instanceGenerics", "");
            }

            return hash;
        } catch (TemplateModelException e) {
            throw new RuntimeException(e);
        }
    }
}
