package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * The ships' joins on the client: the pilot's keys.
 */
public final class ShipClient {

    private ShipClient() {}

    /** <strong>V</strong> — step off the ship you pilot. */
    public static final KeyMapping STEP_OFF = key("step_off", 86);

    /** <strong>Left Alt</strong> — look around from the helm; Ctrl does the same on its own. */
    public static final KeyMapping LOOK_AROUND = key("look_around", 342);

    /** <strong>Z</strong> — roll to the left. */
    public static final KeyMapping ROLL_LEFT = key("roll_left", 90);

    /** <strong>X</strong> — roll to the right. */
    public static final KeyMapping ROLL_RIGHT = key("roll_right", 88);

    /** <strong>B</strong> — level the ship, dock or cast off. */
    public static final KeyMapping LEVEL = key("level", 66);

    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key.teldavo_void_incursion." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, code, "key.categories.teldavo_void_incursion");
    }
}
