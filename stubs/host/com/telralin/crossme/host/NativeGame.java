// Stand-in for the native game library (C++, not part of this project): it records, in order,
// every call that reaches it through a native method, and prints one line for each.
package com.telralin.crossme.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeGame {
    /** Each call as its name followed by its arguments. */
    public static final List<List<Object>> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        calls.add(call);
        System.out.println("native game: " + name + Arrays.deepToString(args));
    }
}
