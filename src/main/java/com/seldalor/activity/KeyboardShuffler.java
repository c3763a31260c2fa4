/*
 * Randomly permutes the digit keys of an Android Keyboard in place. Only the first key code and
 * the label are swapped between keys, so positions, sizes and other key attributes stay where they
 * are. Keys whose first code is not a digit are left alone.
 */
package com.seldalor.activity;

import android.inputmethodservice.Keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KeyboardShuffler {
    public static void shuffleNumberKeys(Keyboard keyboard) {
        List<Keyboard.Key> numberKeys = new ArrayList<>();
        final List<Keyboard.Key> keys = keyboard.getKeys();
        for (int index = 0, size = keys.size(); index < size; index++) {
            int code = keys.get(index).codes[0];
            // 0x30 to 0x39 are the ASCII codes of '0' to '9'; only codes[0] of each key is
            // checked.
            if (code >= 0x30 && code <= 0x39) {//数字0~9
                numberKeys.add(keys.get(index));
            }
        }
        final int listSize = numberKeys.size();
        Random random = new Random();
        // Each position swaps with a random position, possibly itself; with no digit keys listSize
        // is 0, so nextInt is never called.
        for (int index = 0; index < listSize; index++) {
            int randomIndex = random.nextInt(listSize);
            int code = numberKeys.get(index).codes[0];
            CharSequence label = numberKeys.get(index).label;
            numberKeys.get(index).codes[0] = numberKeys.get(randomIndex).codes[0];
            numberKeys.get(index).label = numberKeys.get(randomIndex).label;
            numberKeys.get(randomIndex).codes[0] = code;
            numberKeys.get(randomIndex).label = label;
        }
        // 重新对应
        for (int i = 0, j = 0, size = keys.size(); i < size; i++) {
            int code = keys.get(i).codes[0];
            if (code >= 0x30 && code <= 0x39) {
                keys.get(i).codes[0] = numberKeys.get(j).codes[0];
                keys.get(i).label = numberKeys.get(j).label;
                j++;
            }
            if (j == numberKeys.size()) {
                break;
            }
        }
    }

}
