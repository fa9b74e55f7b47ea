/*
 * Scans /proc/meminfo for the first line containing tag and returns its kB value in bytes, so
 * "MemTotal: 2048 kB" gives 2097152. With no matching line it returns 10 × 1024³, and any read or
 * parse failure returns -1.
 */
package com.quanozo.saassdk;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemInfo {


    public static long readMemInfo(String tag) {
        String line = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 4096);
            do {
                line = reader.readLine();
                if (line == null || line.contains(tag)) {
                    break;
                }
            } while (true);
            reader.close();
            if (line == null) {
                return 1024L * 1024L * 1024L * 10;
            }
            String[] attrs = line.split("\\s+");
            Long value = Long.valueOf(attrs[1]);
            return value * 1024;

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
