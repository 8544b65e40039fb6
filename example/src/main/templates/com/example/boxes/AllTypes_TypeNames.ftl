package com.example.boxes;

/** The Java type behind each generated box. */
public final class TypeNames {
<#list types as type>
    public static final String ${type.name?upper_case} = "${type.javaType}";
</#list>
}
