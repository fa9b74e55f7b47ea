/*
 * Supplies the fixed grade filter. Each call to getAllList builds six new grades in order, with
 * ids "1" to "6", each paired with its display name.
 */
package com.lanrafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A school grade of the book filters; its id is the books' gradeId.
 */
public class Grade {
    private final String id;
    private final String name;

    public Grade(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static List<Grade> getAllList() {
        List<Grade> list = new ArrayList<>();
        String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
        for (int i = 0; i < names.length; i++) {
            // Ids start at 1: index 0 gives id "1" and index 5 gives "6". These ids are compared
            // with the books' gradeId.
            list.add(new Grade(String.valueOf(i + 1), names[i]));
        }
        return list;
    }
}
