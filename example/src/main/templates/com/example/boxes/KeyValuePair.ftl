package com.example.boxes;

/** Pairs a ${key.name} key with a ${value.name} value. */
public class ${key.name}${value.name}Pair${declaredGenerics} {
    public ${key.javaType} key;
    public ${value.javaType} value;
}
