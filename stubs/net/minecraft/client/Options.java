// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * The game options the mod reads: the key mappings (each under its Mojang and its SRG name, the same
 * object), hideGui, the view, the render distance and the screen effect scale.
 * Note: hideGui and f_92062_ are two separate boolean fields (Java cannot alias a field); the game
 * itself writes neither here, and setHideGui sets both.
 */
public class Options {
    private static final String MOVE = "key.categories.movement";
    private static final String GAME = "key.categories.gameplay";
    private static final String INV = "key.categories.inventory";

    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, MOVE);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, MOVE);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, MOVE);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, MOVE);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, MOVE);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, MOVE);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.KEY_LCONTROL, MOVE);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, INV);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAME);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAME);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAME);
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, "key.categories.multiplayer");
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, "key.categories.misc");

    public final KeyMapping f_92085_ = keyUp;
    public final KeyMapping f_92086_ = keyLeft;
    public final KeyMapping f_92087_ = keyDown;
    public final KeyMapping f_92088_ = keyRight;
    public final KeyMapping f_92089_ = keyJump;
    public final KeyMapping f_92090_ = keyShift;
    public final KeyMapping f_92091_ = keySprint;
    public final KeyMapping f_92092_ = keyInventory;
    public final KeyMapping f_92095_ = keyUse;
    public final KeyMapping f_92096_ = keyAttack;

    /** hideGui (SRG name). */
    public boolean f_92062_;
    /** hideGui (Mojang name). */
    public boolean hideGui;

    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    /**
     * Fixed at 12, whereas the game's default is 12 only on a 64-bit JVM and 8 otherwise.
     */
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Double> fov = new OptionInstance<>(70.0);

    public void setHideGui(boolean hide) {
        this.f_92062_ = hide;
        this.hideGui = hide;
    }

    /** getCameraType */
    public CameraType m_92176_() {
        return cameraType;
    }

    public CameraType getCameraType() {
        return m_92176_();
    }

    /** setCameraType */
    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }

    public void setCameraType(CameraType type) {
        m_92157_(type);
    }

    /** screenEffectScale */
    public OptionInstance<Double> m_231924_() {
        return screenEffectScale;
    }

    /** renderDistance */
    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }

    /** fov */
    public OptionInstance<Double> m_231837_() {
        return fov;
    }

    /** getEffectiveRenderDistance */
    public int m_193772_() {
        // Always the option itself, whereas the game caps it by the server's render distance when
        // one has been sent.
        return renderDistance.get();
    }

    public int getEffectiveRenderDistance() {
        return m_193772_();
    }
}
