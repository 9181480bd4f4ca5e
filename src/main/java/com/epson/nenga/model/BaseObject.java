package com.epson.nenga.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Base of every card and address-layout element read from and written to JSON. It holds no
 * fields (cloneObject copies only fields declared on the runtime class). Elements sort by their
 * index, which is their stacking order on the card.
 */
public abstract class BaseObject implements Comparable<BaseObject> {

    public BaseObject() {
    }

    public abstract void parser(JSONObject json);

    public abstract JSONObject toJson();

    public abstract int getIndex();

    public abstract void setIndex(int index);

    @Override
    public int compareTo(BaseObject other) {
        return Integer.compare(getIndex(), other.getIndex());
    }

    /**
     * オブジェクトを複製する.
     * @param src 複製元
     * @return 複製したオブジェクト。失敗時は null
     */
    public static Object cloneObject(Object src) {
        // Copies field by field through reflection. Only fields declared on the runtime class
        // itself are visited, so superclass fields keep whatever the no-argument constructor gives
        // them.
        Object obj = null;
        try {
            // The source class must have an accessible no-argument constructor; otherwise the
            // exception path returns null.
            obj = src.getClass().newInstance();
            for (Field field : src.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                // Null fields are left at the new instance's defaults. Final fields such as the
                // KEY_ constants and the static CREATOR are skipped, because the constructor
                // already set them.
                if ((field.get(src) == null) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                // A field type whose superclass is null (for example an interface) makes
                // getSuperclass().equals throw, so the whole copy returns null.
                if (field.getType().isPrimitive() || field.getType().equals(String.class)
                        || field.getType().getSuperclass().equals(Number.class)
                        || field.getType().equals(Boolean.class)) {
                    field.set(obj, field.get(src));
                } else if (field.getType().isArray()) {
                    // 配列は複製せず参照をそのまま設定する
                    field.set(obj, field.get(src));
                } else {
                    // A field pointing back at its owner is pointed at the new copy instead of
                    // being cloned, which would otherwise recurse forever.
                    if (field.get(src) == src) {
                        // 自分を参照している場合は無限ループに入るため無限ループを回避する
                        field.set(obj, obj);
                    } else {
                        field.set(obj, cloneObject(field.get(src)));
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure discards the partial copy, so callers must handle null.
            return null;
        }
        return obj;
    }
}
