/*
 * Immutable per-type value handed to templates, holding ready-made strings for declarations, casts
 * and array types. For Generic it uses the parameter name given by its factory: T, K or V. With K
 * that means javaType "K", cast "(K)", arrayCast "(K[])", declaration "<K>", instanceGenerics
 * "<Object>" and arrayType "Object". Any other type gets empty strings plus its TypeDef's Java and
 * array types.
 */
package com.selravio.plugin.templating.task;

import java.util.Objects;

public final class TypeWrapper {
    private final TypeDef type;
    private final String declaredGenerics;
    private final String cast;
    private final String arrayCast;
    private final String javaType;
    private final String arrayType;
    private final String instanceGenerics;

    private TypeWrapper(TypeDef type, String genericParamName) {
        this.type = Objects.requireNonNull(type, "type");
        if (type.equals(TypeDef.Generic)) {
            this.declaredGenerics = "<" + genericParamName + ">";
            this.cast = "(" + genericParamName + ")";
            this.arrayCast = "(" + genericParamName + "[])";
            // TypeDef's own Java type for Generic is always "T", so the name is taken from the
            // parameter instead, letting key and value render as K and V.
            this.javaType = genericParamName;
            this.arrayType = "Object";
            this.instanceGenerics = "<Object>";
        } else {
            this.declaredGenerics = "";
            this.cast = "";
            this.arrayCast = "";
            this.javaType = type.getJavaType();
            this.arrayType = type.getArrayType();
            this.instanceGenerics = "";
        }
    }

    static TypeWrapper singleType(TypeDef type) {
        return new TypeWrapper(type, "T");
    }

    static TypeWrapper keyType(TypeDef type) {
        return new TypeWrapper(type, "K");
    }

    static TypeWrapper valueType(TypeDef type) {
        return new TypeWrapper(type, "V");
    }

    public String getName() {
        return type.name();
    }

    public String getJavaType() {
        return javaType;
    }

    public String getArrayType() {
        return arrayType;
    }

    public String getCast() {
        return cast;
    }

    public String getArrayCast() {
        return arrayCast;
    }

    /**
     * Returns the same string as getDeclaredGenerics; templates may use either name.
     */
    public String getDeclaration() {
        return declaredGenerics;
    }

    public String getInstanceGenerics() {
        return instanceGenerics;
    }

    public String getDeclaredGenerics() {
        return declaredGenerics;
    }

    public boolean isGeneric() {
        return type.isGeneric();
    }

}
