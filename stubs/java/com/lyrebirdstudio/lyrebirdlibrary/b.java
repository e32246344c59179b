// Stand-in for the effect list of the lyrebird effect library, which no registry serves: the names
// of the 34 effects, in the order of EffectFragment.d.
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {

    public static final String[] a = {"Original", "Gray", "Sepia", "Invert",
            "Pale 25", "Pale 50", "Pale 75", "Vivid 150", "Vivid 200", "Vivid 300",
            "Red 60", "Red 120", "Red 180", "Red 240", "Green 60", "Green 120", "Green 180", "Green 240",
            "Blue 60", "Blue 120", "Blue 180", "Blue 240",
            "Dark 50", "Dark 70", "Dark 85", "Light 115", "Light 130", "Light 150",
            "Warm", "Cool", "Rose", "Leaf", "Sky", "Gold"};
}
