/*
 * Maps key codes to bit masks and keeps two bit sets: pending presses and held keys. Callers query
 * these by mask, and pollKey adds auto-repeat on top of peekKey, using lastKey and repeatCounter
 * as shared state.
 */
package unnamed;

public final class KeyState {
    public static int lastKey;
    public static byte repeatCounter = 5;
    public static int heldKeys = 0;
    public static int pressedKeys = 0;

    /**
     * Codes 48-57 give bits 0-9, -1 to -7 give bits 10-16, 42 and 35 give bits 18 and 19, and 10
     * and 11 give bits 20 and 21; e.g. 53 gives 32, and unknown codes give 0, which matches
     * nothing.
     */
    public static int keyCodeToMask(int keyCode) {
        switch (keyCode) {
            case -1:
                return 1 << 10;
            case -2:
                return 1 << 11;
            case -3:
                return 1 << 12;
            case -4:
                return 1 << 13;
            case -5:
                return 1 << 14;
            case -6:
                return 1 << 15;
            case -7:
                return 1 << 16;
            case 48:
                return 1 << 0;
            case 49:
                return 1 << 1;
            case 50:
                return 1 << 2;
            case 51:
                return 1 << 3;
            case 52:
                return 1 << 4;
            case 53:
                return 1 << 5;
            case 54:
                return 1 << 6;
            case 55:
                return 1 << 7;
            case 56:
                return 1 << 8;
            case 57:
                return 1 << 9;
            case 35:
                return 1 << 19;
            case 42:
                return 1 << 18;
            case 10:
                return 1 << 20;
            case 11:
                return 1 << 21;
            default:
                return 0;
        }
    }

    /**
     * A pending press is used up here but the held bit stays, so this keeps returning true while
     * the key is down.
     */
    public static boolean peekKey(int mask) {
        if ((pressedKeys & mask) != 0) {
            pressedKeys &= ~mask;
            return true;
        }
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Only a pending press counts; clearing the held bit too stops peekKey from seeing the key
     * until it is set again.
     */
    public static boolean consumeKey(int mask) {
        if ((pressedKeys & mask) != 0) {
            pressedKeys &= ~mask;
            heldKeys &= ~mask;
            return true;
        }
        return false;
    }

    // true on the first press and, after a short delay, every frame while held
    public static boolean pollKey(int mask) {
        boolean z = false;
        if (KeyState.peekKey(mask)) {
            lastKey = mask;
            // Starting from 5, the first poll returns true, polls at 4, 3, 2 and 1 return false as
            // it counts down, then every poll at 0 returns true.
            z = repeatCounter == 5 || repeatCounter <= 0;
            if (repeatCounter > 0) {
                repeatCounter = (byte) (repeatCounter - 1);
            }
        } else if ((KeyState.heldKeys & lastKey) == 0 && repeatCounter != 5) {
            repeatCounter = 5;
        }
        return z;
    }

    public static final void clearKeys() {
        pressedKeys = 0;
        heldKeys = 0;
    }
}
