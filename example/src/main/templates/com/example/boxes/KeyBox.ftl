package com.example.boxes;

/** Holds one ${type.name} value. */
public class ${type.name}Box${declaredGenerics} {
    public ${type.javaType} value;
}
