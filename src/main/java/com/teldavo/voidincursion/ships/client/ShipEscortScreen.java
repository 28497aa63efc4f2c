/*
 * Edits which escort slot codes a ship holds, shown as a top-down map of the hull and its
 * candidate spots with two button columns to the right. m_7856_ sizes the map, loads the layout
 * through laid and builds every button; m_86600_ calls kept, which refreshes the layout and, once
 * a quiet period after a local edit has passed, adopts the ship's own slot list. Map clicks go
 * through ShipEscortPlaces.Rules.toggle and shape buttons replace the whole selection; both end in
 * set, which sends the array to the server and restarts the quiet period. watched turns slots,
 * layout and count into button state and labels after each change. The nested Rules class holds
 * the stateless geometry: a View maps ship coordinates (across, along, with along pointing up) to
 * map pixels, and fit, zoomed, panned and pick work on it.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.ships.ShipEscortPlaces;
import com.teldavo.voidincursion.ships.ShipEscortRules;
import com.teldavo.voidincursion.ships.ShipEscortWindowSettings;
import com.teldavo.voidincursion.ships.ShipEscorts;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * 护航阵型窗口：左边一张俯视图（船壳 + 周围落位的点），右边工具条。
 *
 * <p>几何、拣选、缩放在 {@link Rules}，纯逻辑。
 */
public final class ShipEscortScreen extends Screen {

    private static final String KEY = "screen.teldavo_void_incursion.escorts.";

    /**
     * Entity id of the ship; ship() looks the entity up again on each call instead of keeping it
     * in a field.
     */
    private final int shipId;
    /**
     * Selected slot codes; null until the first m_7856_ that finds the ship. This class only ever
     * replaces the array, never edits it, and the free() cache and the next != slots test in
     * m_6348_ both depend on that.
     */
    private int[] slots;
    /** 自上次改动后过了几个 tick；未到 answerTicks 前不采服务端的位。 */
    private int sinceSet = 200;
    /**
     * Compared by reference in laid, so a new object from ShipEscortPlaces.told counts as a change
     * even if it holds the same data.
     */
    private ShipEscortPlaces.Rules.Layout layout;
    /**
     * Every candidate code of the layout, from layout.all(); picking searches these after the
     * selected ones.
     */
    private int[] all = new int[0];
    /**
     * Hull footprint runs; drawMap reads each one as {row along, start across, end across}.
     */
    private int[][] footprint = new int[0][];
    // free 跟着 all 和 slots 变；按两者是否换过了缓存。
    private int[] free = new int[0];
    /**
     * The all and slots arrays that free was last computed from, compared by identity rather than
     * by contents.
     */
    private int[] freeOf;
    private int[] freeBy;

    // 视图：当前看的和「整船」的（后者定缩小的下限）。
    private Rules.View view;
    /**
     * Sets the zoom-out floor in zoom; only the centre rose key or a rebuild replaces it.
     */
    private Rules.View whole;
    /**
     * Map square in screen pixels; mapLeft and mapTop are its top-left corner, and all map-local
     * coordinates are measured from there.
     */
    private int mapLeft;
    private int mapTop;
    private int mapSize;

    /** 按形状摆时的数量；-1 表示未定，等布局到了取上限，之后按上限钳住。 */
    private int count = -1;
    /** 左键按下没有——等抬起时才知道是点还是拖。 */
    private boolean pressed;
    /** 这一下已经拖过了没有：拖过的抬起不算点。 */
    private boolean dragged;
    /**
     * Pointer position at the left press, used both for the drag threshold and for the first pan
     * offset.
     */
    private double pressX;
    private double pressY;

    /**
     * Kept in fields so that watched can change their enabled state and tooltips.
     */
    private Button call;
    private Button dismiss;
    /** 九键的按钮按 {@link Rules#ROSE} 的序；-1 那格的按钮看整船。 */
    private final Button[] rose = new Button[Rules.ROSE.length];
    private Button less;
    private Button more;

    /**
     * slots stays null here; m_7856_ fills it from the ship.
     */
    private ShipEscortScreen(int shipId) {
        super(Component.m_237115_(KEY + "title"));
        this.shipId = shipId;
    }

    public static void open(int shipId) {
        Minecraft mc = Minecraft.m_91087_();
        // 有打开的容器先关掉。
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ != mc.f_91074_.f_36095_) {
            mc.f_91074_.m_6915_();
        }
        mc.m_91152_(new ShipEscortScreen(shipId));
    }

    /**
     * Returns null when there is no client level or the entity is not a VoidShip, so every caller
     * has to handle null.
     */
    private VoidShip ship() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_6815_(shipId) instanceof VoidShip s ? s : null;
    }

    /**
     * Adds no widgets when the ship is missing. Runs again on a rebuild, and slots is kept across
     * rebuilds so that an edit not yet confirmed by the server survives.
     */
    @Override
    protected void m_7856_() {
        VoidShip ship = ship();
        if (ship == null) {
            return;
        }
        // Only the first build reads the ship's slots; later builds keep the local selection.
        if (slots == null) {
            slots = ship.escortSlots();
        }
        // 地图正方形：边长按屏高减去上下留白，至少 MAP_LEAST。
        int size = Math.max(Rules.MAP_LEAST, this.f_96544_ - Rules.ROOM);
        // 只在尺寸真变了时重置视图，保留手动的缩放和平移。
        boolean resized = size != this.mapSize;
        this.mapSize = size;
        // Centres the map together with two columns of BUTTON_W + GAP each: with width 400 and
        // height 240, size is max(100, 180) = 180 and mapLeft is (400 - 180 - 200) / 2 = 10.
        this.mapLeft = (this.f_96543_ - this.mapSize - 2 * (Rules.BUTTON_W + Rules.GAP)) / 2;
        this.mapTop = Rules.TOP;
        // laid has to run first because it sets layout, all, footprint and count, which the bounds
        // below and the shape buttons use.
        laid(ship);
        // Recomputed on every build because mapSize may have changed since laid last set it.
        this.whole = Rules.fit(Rules.bounds(layout, slots), mapSize, mapSize);
        if (resized || this.view == null) {
            this.view = whole;
        }

        int bx = this.mapLeft + this.mapSize + Rules.GAP;
        // 落位方式：每种形状一个按钮。
        for (int s = 0; s < ShipEscortPlaces.Rules.SHAPES.size(); s++) {
            final int shape = s;
            final String word = ShipEscortPlaces.Rules.SHAPES.get(s);
            // The lambda reads count and layout when the button is clicked, not when it is built,
            // so the count shown at that moment is the one used.
            this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "shape." + word),
                    b -> set(ShipEscortPlaces.Rules.shape(shape, count, layout)))
                    .m_252987_(bx, this.mapTop + s * Rules.STEP, Rules.BUTTON_W, Rules.BUTTON_H)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shape." + word + ".tip")))
                    .m_253136_());
        }
        // The first row below the shape buttons holds Clear, and the count row sits one STEP
        // lower.
        final int row = ShipEscortPlaces.Rules.SHAPES.size();
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "clear"), b -> set(new int[0]))
                .m_252987_(bx, this.mapTop + row * Rules.STEP, Rules.BUTTON_W, Rules.BUTTON_H).m_253136_());

        // 数量：- 和 + 之间显示当前数，钳在 0 和上限之间。
        int cy = this.mapTop + (row + 1) * Rules.STEP;
        this.less = this.m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> counted(-1))
                .m_252987_(bx, cy, Rules.SMALL_W, Rules.BUTTON_H).m_253136_());
        this.more = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> counted(1))
                .m_252987_(bx + Rules.BUTTON_W - Rules.SMALL_W, cy, Rules.SMALL_W, Rules.BUTTON_H).m_253136_());

        // The done button's bottom edge lines up with the bottom of the map.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(bx, this.mapTop + this.mapSize - Rules.BUTTON_H, Rules.BUTTON_W, Rules.BUTTON_H).m_253136_());

        // ---- 右栏次列：召集 / 解散。
        int wx = bx + Rules.BUTTON_W + Rules.GAP;
        // Call and dismiss only send EscortWatch with true or false; watched decides whether they
        // are enabled.
        this.call = this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "call"),
                b -> ShipNetwork.sendToServer(new ShipNetwork.EscortWatch(shipId, true)))
                .m_252987_(wx, this.mapTop, Rules.BUTTON_W, Rules.BUTTON_H)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "call.tip")))
                .m_253136_());
        this.dismiss = this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "dismiss"),
                b -> ShipNetwork.sendToServer(new ShipNetwork.EscortWatch(shipId, false)))
                .m_252987_(wx, this.mapTop + Rules.STEP, Rules.BUTTON_W, Rules.BUTTON_H)
                .m_253136_());
        // ---- 看哪：九键摆成三行三列，正中看整船。
        int zy = this.mapTop + this.mapSize - Rules.BUTTON_H;
        // The three rose rows, 22 px apart, end 2 px above the zoom row: ry + 2 * 22 + 20 = zy -
        // 2.
        int ry = zy - Rules.ROSE_ROWS * Rules.STEP;
        for (int i = 0; i < Rules.ROSE.length; i++) {
            // Each button captures its own face; its label stays empty until watched sets it.
            final int point = Rules.ROSE[i];
            int[] at = Rules.roseAt(i, wx, ry);
            this.rose[i] = this.m_142416_(Button.m_253074_(Component.m_237113_(""),
                            b -> paged(point))
                    .m_252987_(at[0], at[1], Rules.ROSE_W, Rules.BUTTON_H).m_253136_());
        }

        // ---- 缩放按钮，以地图中心为准。
        int half = (Rules.BUTTON_W - Rules.ROSE_GAP) / 2;
        // Each zoom button is (90 - 2) / 2 = 44 px wide and zooms about the map centre in
        // map-local pixels.
        this.m_142416_(Button.m_253074_(Component.m_237113_("-"),
                        b -> zoom(-1, mapSize / 2.0, mapSize / 2.0))
                .m_252987_(wx, zy, half, Rules.BUTTON_H)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "zoom.out.tip"))).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("+"),
                        b -> zoom(1, mapSize / 2.0, mapSize / 2.0))
                .m_252987_(wx + Rules.BUTTON_W - half, zy, half, Rules.BUTTON_H)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "zoom.in.tip"))).m_253136_());
        // Fills in labels and enabled state at once, so the new buttons don't wait for the next
        // update.
        watched();
    }

    /**
     * Reloads all, footprint and whole only when told returns a different object. It then clamps
     * count: -1 becomes most, and with most 40 a count of 55 drops to 40 while 30 stays.
     */
    private void laid(VoidShip ship) {
        ShipEscortPlaces.Rules.Layout now = ShipEscortPlaces.told(ship);
        if (now != layout) {
            layout = now;
            all = layout.all();
            footprint = ShipEscortPlaces.footprint(ship.kind);
            // 布局换了，整船视图跟着变。
            whole = Rules.fit(Rules.bounds(layout, slots), mapSize, mapSize);
        }
        int most = ShipEscortPlaces.Rules.most(layout.figures());
        count = count < 0 ? most : Math.min(count, most);
    }

    /**
     * Every button is null-checked, so this may run before m_7856_ has created them.
     */
    private void watched() {
        VoidShip v = ship();
        // Call needs a non-empty selection that also passes ShipEscortPlaces.Rules.within whenever
        // a layout is known.
        if (call != null) call.f_93623_ = slots != null && slots.length > 0
                && !(layout != null && !ShipEscortPlaces.Rules.within(slots, layout));
        if (dismiss != null) dismiss.f_93623_ = v != null && v.escortIds().length > 0;
        if (layout == null) {
            return;
        }
        // Per-face counts, indexed by each non-negative ROSE entry from 0 to 7.
        int[] at = ShipEscortPlaces.Rules.counts(slots, layout);
        int total = 0;
        for (int n : at) {
            total += n;
        }
        for (int i = 0; i < Rules.ROSE.length; i++) {
            if (rose[i] == null) {
                continue;
            }
            int point = Rules.ROSE[i];
            // The centre key shows the total over ShipEscortPlaces.Rules.most; a face key shows
            // that face's count over figures().atPoint().
            Component tip = point < 0
                    ? Component.m_237110_(KEY + "page.all.tip", total, ShipEscortPlaces.Rules.most(layout.figures()))
                    : Component.m_237110_(KEY + "page.tip",
                    pointName(point), at[point], layout.figures().atPoint());
            rose[i].m_93666_(Component.m_237113_(Integer.toString(point < 0 ? total : at[point])));
            rose[i].m_257544_(Tooltip.m_257550_(tip));
        }
        // ±：钳在 0 和上限，到头的一边就灰掉。
        int most = ShipEscortPlaces.Rules.most(layout.figures());
        Tooltip lay = Tooltip.m_257550_(Component.m_237110_(KEY + "lay.tip", count, most));
        if (less != null) {
            // With most 40, a count of 0 greys out minus and a count of 40 greys out plus.
            less.f_93623_ = count > 0;
            less.m_257544_(lay);
        }
        if (more != null) {
            more.f_93623_ = count < most;
            more.m_257544_(lay);
        }
    }

    /** 安下一套位并发给服务端；之后一段时间内不采服务端的旧位。 */
    private void set(int[] next) {
        // Assigns a new array rather than editing the old one, so free() and m_6348_ see the
        // change by identity.
        slots = next;
        // Restarting the wait stops kept from putting the ship's older slots back before the
        // server has applied this set.
        this.sinceSet = 0;
        ShipNetwork.sendToServer(new ShipNetwork.EscortSlots(shipId, slots));
        watched();
    }

    /** 数量加减；按住 Shift 时一次一个。 */
    private void counted(int way) {
        if (layout == null) {
            return;
        }
        // Goes through Rules.stepped: with a step of 10 and most 40, 35 rises to 40 and 5 minus a
        // step falls to 0.
        count = Rules.stepped(count, way * (m_96638_() ? 1 : ShipEscortWindowSettings.countStep()),
                ShipEscortPlaces.Rules.most(layout.figures()));
        watched();
    }

    /** 看某一面；负数或空面看整船。 */
    private void paged(int point) {
        if (layout == null) {
            return;
        }
        // A face with no places gives a null page and falls back to the whole-ship fit.
        Rules.View page = point < 0 ? null : Rules.page(layout, point, mapSize, mapSize);
        this.view = page != null ? page : Rules.fit(Rules.bounds(layout, slots), mapSize, mapSize);
        // Only the centre key replaces whole, so while one face is shown the zoom-out floor still
        // comes from the whole-ship view.
        this.whole = point < 0 ? view : whole;
    }

    private void zoom(double turns, double x, double y) {
        if (view == null || whole == null) {
            return;
        }
        // least is whole.scale times farthestShare percent: with whole.scale 3.6 and share 50 you
        // can't zoom out below 1.8 pixels per cell, and closestPixels caps zooming in.
        this.view = Rules.zoomed(view, turns, x, y, mapSize, mapSize,
                whole.scale() * ShipEscortWindowSettings.farthestShare() / 100.0,
                ShipEscortWindowSettings.closestPixels(), ShipEscortWindowSettings.zoomStep());
    }

    @Override
    public void m_86600_() {
        // Closes through m_7379_ once the ship can't be found; otherwise refreshes from it.
        if (ship() == null) {
            m_7379_();
            return;
        }
        kept(ship());
    }

    private void kept(VoidShip ship) {
        laid(ship);
        // 改动后等一阵再采服务端的位。
        if (sinceSet < ShipEscortWindowSettings.answerTicks()) {
            // Counts up only until the threshold. sinceSet starts at 200, so on opening the ship's
            // slots are taken at once whenever answerTicks is no more than that.
            this.sinceSet++;
        } else if (!Arrays.equals(slots, ship.escortSlots())) {
            // Arrays.equals compares contents, so an unchanged list keeps the same array and the
            // free() cache stays valid.
            this.slots = ship.escortSlots();
        }
        watched();
    }

    // ---- 输入：滚轮缩放、左键点选、左键拖平移。

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A left press on the map is held back until the release decides between click and drag;
        // other presses go on to the widgets.
        if (button == 0 && layout != null && onMap(mx, my)) {
            this.pressed = true;
            this.dragged = false;
            this.pressX = mx;
            this.pressY = my;
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (button == 0 && pressed) {
            // dragged turns true only once the straight-line distance from the press reaches
            // dragPixels.
            if (!dragged && Rules.drags(pressX, pressY, mx, my, ShipEscortWindowSettings.dragPixels())) {
                dragged = true;
                // 刚开拖：把按下点到现在的总位移加到视图上，之后按 delta 走。
                if (view != null) view = Rules.panned(view, mx - pressX, my - pressY);
            } else if (dragged && view != null) {
                view = Rules.panned(view, dx, dy);
            }
            // Consumes every left drag that started on the map, even after the pointer leaves it.
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (button == 0 && pressed) {
            pressed = false;
            // A release after a drag, or one off the map, just ends the press.
            if (!dragged && onMap(mx, my)) {
                int code = picked(mx, my);
                // 没拖过才算点：切换该位，规则不让改时不发。
                if (code != -1) {
                    // Compared by reference, not by contents.
                    int[] next = ShipEscortPlaces.Rules.toggle(slots, code, layout);
                    if (next != slots) set(next);
                }
            }
            return true;
        }
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the sign of delta is used, so each event is exactly one zoom step; the map-local x
        // and y keep the cell under the cursor in place.
        if (onMap(mx, my)) {
            zoom(Math.signum(delta), mx - mapLeft, my - mapTop);
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private boolean onMap(double mx, double my) {
        // Half-open bounds: mapLeft + mapSize is already outside the map.
        return mx >= mapLeft && mx < mapLeft + mapSize && my >= mapTop && my < mapTop + mapSize;
    }

    private int picked(double mx, double my) {
        // The second list is all rather than free(), so unselected codes are found among every
        // candidate.
        return Rules.pick(slots, all, mx - mapLeft, my - mapTop, view, mapSize, mapSize, layout.oldCell(),
                ShipEscortWindowSettings.pickPixels());
    }

    // ---- 画面。

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Without a layout or view, only the widgets are drawn.
        m_280273_(g);
        if (layout == null || view == null) {
            super.m_88315_(g, mx, my, partial);
            return;
        }
        g.m_280653_(this.f_96547_, this.f_96539_, this.mapLeft + this.mapSize / 2, this.mapTop - 20, Rules.GOLD);

        // Draws a rectangle one pixel larger on each side as the frame, then the background inside
        // it.
        g.m_280509_(this.mapLeft - 1, this.mapTop - 1, this.mapLeft + this.mapSize + 1, this.mapTop + this.mapSize + 1, Rules.FRAME);
        g.m_280509_(this.mapLeft, this.mapTop, this.mapLeft + this.mapSize, this.mapTop + this.mapSize, Rules.SKY);

        // 只在地图内画。
        g.m_280588_(this.mapLeft, this.mapTop, this.mapLeft + this.mapSize, this.mapTop + this.mapSize);
        drawMap(g);
        // Hover highlight and map tooltips are suppressed while a drag is in progress.
        boolean onMap = onMap(mx, my) && (!pressed || !dragged);
        int hover = onMap ? picked(mx, my) : -1;
        if (hover != -1) {
            double[] at = ShipEscortPlaces.Rules.where(hover, layout.oldCell());
            double[] p = Rules.toScreen(view, mapSize, mapSize, at[0], at[1]);
            // The ring is two pixels wider than the drawn dot plus one more pixel each side: a dot
            // of 3 becomes 5, and the box spans 7 pixels centred on the spot.
            int dot = Rules.dot(view, layout.figures()) + 2;
            int x = this.mapLeft + (int) Math.round(p[0]) - dot / 2 - 1;
            int y = this.mapTop + (int) Math.round(p[1]) - dot / 2 - 1;
            g.m_280637_(x, y, dot + 2, dot + 2, Rules.GOLD);
        }
        // Ends the clip that began before drawMap.
        g.m_280618_();

        // Selected count over the overall limit, with the spacing line one text row below it.
        g.m_280653_(this.f_96547_,
                Component.m_237110_(KEY + "count", slots.length, ShipEscortPlaces.Rules.most(layout.figures())),
                this.mapLeft + this.mapSize / 2, this.mapTop + this.mapSize + 10, Rules.PALE);
        g.m_280653_(this.f_96547_, Component.m_237110_(KEY + "spacing", spacingWords()),
                this.mapLeft + this.mapSize / 2, this.mapTop + this.mapSize + 10 + this.f_96547_.f_92710_ + 1, Rules.DIM);
        // 数量：显示在 - 与 + 之间。
        int bx = this.mapLeft + this.mapSize + Rules.GAP;
        // Same row formula as the count row in m_7856_; the two have to change together.
        int cy = this.mapTop + (ShipEscortPlaces.Rules.SHAPES.size() + 1) * Rules.STEP;
        g.m_280137_(this.f_96547_, Integer.toString(count), bx + Rules.BUTTON_W / 2, cy + (Rules.BUTTON_H - this.f_96547_.f_92710_) / 2 + 1, Rules.PALE);

        // 右栏副信息：护航状态 / 护航费。
        VoidShip v = ship();
        int wx = this.mapLeft + this.mapSize + Rules.GAP + Rules.BUTTON_W + Rules.GAP;
        // Starts below call and dismiss, which take up two STEP rows.
        int wy = this.mapTop + 2 * Rules.STEP + 2;
        int[] ids = v == null ? new int[0] : v.escortIds();
        if (ids.length > 0 && f_96541_ != null && f_96541_.f_91073_ != null) {
            wy = lines(g, Component.m_237110_(KEY + "watch", ids.length), wx, wy, Rules.PALE);
            // Time left is escortWatchEnds minus the level's m_46467_ value, formatted by
            // ShipEscorts.left.
            wy = lines(g, Component.m_237110_(KEY + "left", ShipEscorts.left(
                    v.escortWatchEnds() - f_96541_.f_91073_.m_46467_())), wx, wy, Rules.DIM);
        } else {
            wy = lines(g, Component.m_237115_(KEY + "no_watch"), wx, wy, Rules.DIM);
        }
        // The price shows only while within holds; otherwise the over text shows both limits,
        // atPoint and inAll.
        if (ShipEscortPlaces.Rules.within(slots, layout)) {
            lines(g, Component.m_237110_(KEY + "price", slots.length,
                    ShipEscortRules.price(slots.length)), wx, wy + 2, Rules.GOLD);
        } else {
            lines(g, Component.m_237110_(KEY + "over",
                    layout.figures().atPoint(), layout.figures().inAll()), wx, wy + 2, Rules.OVER);
        }

        // Widgets are drawn here so that the tooltips below go over them.
        super.m_88315_(g, mx, my, partial);

        // Tooltip order: hovered spot first, then hull, then empty map.
        if (hover != -1) {
            g.m_280557_(this.f_96547_, tip(hover), mx, my);
        } else if (onMap && overHull(mx, my)) {
            g.m_280557_(this.f_96547_, Component.m_237115_(KEY + "tip.hull"), mx, my);
        } else if (onMap) {
            g.m_280557_(this.f_96547_, Component.m_237115_(KEY + "tip.sky"), mx, my);
        }
    }

    private void drawMap(GuiGraphics g) {
        // 船体占地：逐条画出。
        for (int[] run : footprint) {
            // Along points up on screen, so a run's top-left comes from row + 1 and its
            // bottom-right from row.
            double[] a = Rules.toScreen(view, mapSize, mapSize, run[1], run[0] + 1);
            double[] b = Rules.toScreen(view, mapSize, mapSize, run[2], run[0]);
            // floor and ceil push each run outward so neighbouring runs meet without gaps; the max
            // keeps every run at least 1 pixel.
            int x0 = mapLeft + (int) Math.floor(a[0]);
            int y0 = mapTop + (int) Math.floor(a[1]);
            int x1 = Math.max(x0 + 1, mapLeft + (int) Math.ceil(b[0]));
            int y1 = Math.max(y0 + 1, mapTop + (int) Math.ceil(b[1]));
            g.m_280509_(x0, y0, x1, y1, Rules.HULL);
        }
        // 船头：在壳前沿中线画一小段标记。
        ShipEscortPlaces.Rules.Hull h = layout.hull();
        // The prow mark is 2 px wide and PROW px tall and ends on the hull's z1 edge at
        // middleAcross.
        double[] prow = Rules.toScreen(view, mapSize, mapSize, h.middleAcross(), h.z1());
        int px = mapLeft + (int) Math.round(prow[0]);
        int py = mapTop + (int) Math.round(prow[1]);
        g.m_280509_(px - 1, py - Rules.PROW, px + 1, py, Rules.GOLD);
        // Selected spots are drawn one pixel larger than free ones.
        int dot = Rules.dot(view, layout.figures());
        // 空位先画，小一点。
        int[] free = free();
        for (int i = 0; i < free.length; i++) {
            spot(g, free[i], dot, Rules.FREE);
        }
        // 已选的后画、盖上去，按所在的面配色。
        for (int c : slots) {
            // A code whose pointOf is below zero has no colour and is not drawn.
            int p = ShipEscortPlaces.Rules.pointOf(c, layout);
            if (p >= 0) {
                spot(g, c, dot + 1, Rules.POINT_COLOURS[p]);
            }
        }
    }

    /** 空位：按 all 与 slots 是否换过缓存，不每帧重算。 */
    private int[] free() {
        // A new all or slots array forces a recompute; an in-place change to the same array would
        // not.
        if (freeOf != all || freeBy != slots) {
            this.free = ShipEscortPlaces.Rules.free(all, slots);
            this.freeOf = all;
            this.freeBy = slots;
        }
        return free;
    }

    private void spot(GuiGraphics g, int code, int size, int colour) {
        // Codes with no position from where are skipped.
        double[] at = ShipEscortPlaces.Rules.where(code, layout.oldCell());
        if (at == null) {
            return;
        }
        double[] p = Rules.toScreen(view, mapSize, mapSize, at[0], at[1]);
        // 出界不画。
        if (p[0] < -size || p[1] < -size || p[0] > mapSize + size || p[1] > mapSize + size) {
            return;
        }
        // Centres a square of size pixels on the rounded spot; the size margin in the test above
        // still lets spots cut by the edge draw.
        int x = mapLeft + (int) Math.round(p[0]) - size / 2;
        int y = mapTop + (int) Math.round(p[1]) - size / 2;
        g.m_280509_(x, y, x + size, y + size, colour);
    }

    private boolean overHull(double mx, double my) {
        // Maps the pointer back to ship coordinates and tests it against the hull box, edges
        // included.
        double[] at = Rules.toShip(view, mapSize, mapSize, mx - mapLeft, my - mapTop);
        ShipEscortPlaces.Rules.Hull h = layout.hull();
        return at[0] >= h.x0() && at[0] <= h.x1() && at[1] >= h.z0() && at[1] <= h.z1();
    }

    private String spacingWords() {
        // 间距以十分之一格为单位，按整数拼出小数。
        int tenths = layout.figures().spacing();
        // 25 becomes "2.5" and 30 becomes "3".
        return tenths % 10 == 0 ? Integer.toString(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
    }

    private int lines(GuiGraphics g, Component words, int x, int y, int colour) {
        // Wraps the text to BUTTON_W so it fits the right column, and returns the y below the last
        // line for the next call.
        for (var line : this.f_96547_.m_92923_(words, Rules.BUTTON_W)) {
            g.m_280648_(this.f_96547_, line, x, y, colour);
            y += this.f_96547_.f_92710_ + 1;
        }
        return y;
    }

    private Component pointName(int point) {
        // A negative face index falls back to the name of face 0.
        return Component.m_237115_(KEY + "point." + ShipEscortPlaces.Rules.POINT_WORDS.get(Math.max(0, point)));
    }

    private Component tip(int code) {
        Component point = pointName(ShipEscortPlaces.Rules.pointOf(code, layout));
        // Selected codes get the held or kept text. Otherwise the code returned by refused picks
        // the text, and any value other than 2, 3 or 4 means free.
        if (ShipEscortPlaces.Rules.holds(slots, code)) {
            // 已选：布局自己的点为 held，其它为 kept。
            return layout.points().containsKey(code)
                    ? Component.m_237110_(KEY + "tip.held", point)
                    : Component.m_237110_(KEY + "tip.kept", point);
        }
        return switch (ShipEscortPlaces.Rules.refused(slots, code, layout)) {
            case 2 ->
                    Component.m_237110_(KEY + "tip.full", point, layout.figures().atPoint());
            case 3 ->
                    Component.m_237110_(KEY + "tip.all_full", layout.figures().inAll());
            case 4 ->
                    Component.m_237110_(KEY + "tip.near", point);
            default -> Component.m_237110_(KEY + "tip.free", point);
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * 纯逻辑：怎么铺、怎么点、怎么放大。
     */
    public static final class Rules {

        /** 地图最小边（像素）。 */
        public static final int MAP_LEAST = 100;
        /** 屏高里留给地图上下的空间。 */
        public static final int ROOM = 60;
        /**
         * Rules holds only constants and static helpers, so the geometry works without a screen.
         * TOP is the map's distance from the top of the screen.
         */
        public static final int TOP = 30;
        public static final int TITLE_DROP = 20;
        public static final int LINE_DROP = 10;
        /**
         * Both right columns are placed from BUTTON_W and GAP, in m_7856_ as well as in m_88315_.
         */
        public static final int BUTTON_W = 90;
        public static final int BUTTON_H = 20;
        public static final int GAP = 10;
        /** 按钮行进：高度 + 留白。 */
        public static final int STEP = 22;
        /** ±：窄按钮宽。 */
        public static final int SMALL_W = 20;
        public static final int ROSE_GAP = 2;
        /** 九键：每键宽。 */
        public static final int ROSE_W = 28;
        public static final int ROSE_ROWS = 3;

        /** 九键怎么摆：各格对应的面，正中（-1）是整船。 */
        public static final int[] ROSE = {7, 0, 1, 6, -1, 2, 5, 4, 3};
        /** 改动后等服务端回复的 tick 数。 */
        public static final int ANSWER_TICKS = 20;
        /** 适应视图时的留边。 */
        public static final int FIT_MARGIN = 10;
        /** 最大点径（像素）。 */
        public static final int DOT_MOST = 10;
        /** 点取半径（像素）。 */
        public static final int PICK = 10;
        /** 船头小标长（像素）。 */
        public static final int PROW = 10;

        /**
         * Zoom factor per step in percent; zoomed raises anything below 110 to 110, so 120 means
         * ×1.2 per step.
         */
        public static final int ZOOM_STEP = 120;
        public static final int SCALE_MOST = 20;
        /** 缩小的下限：整船比例的百分数。 */
        public static final int OUT_SHARE = 50;

        /** 拖多远才算拖：小过这个距离抬起还算点。 */
        public static final int DRAG = 10;
        /** 数量的粗调步长。 */
        public static final int COUNT_STEP = 10;

        /**
         * Each part is masked to 8 bits before shifting, so a value above 255 can't spill into the
         * neighbouring channel.
         */
        public static int argb(int a, int r, int g, int b) {
            return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }

        public static final int GOLD = argb(0xFA, 0xE6, 0xD2, 0x8C);
        public static final int PALE = argb(0xFA, 0xC8, 0xD2, 0xDC);
        public static final int DIM = argb(0xFA, 0x8C, 0x96, 0xAA);
        public static final int FRAME = argb(0xFA, 0x78, 0x6E, 0x50);
        public static final int SKY = argb(0xE6, 0x0A, 0x14, 0x28);
        public static final int HULL = argb(0xFA, 0x28, 0xA0, 0x78);
        /** 空位颜色。 */
        public static final int FREE = argb(0x78, 0x96, 0xA0, 0xB4);
        public static final int OVER = argb(0xFA, 0xF0, 0x6E, 0x5A);

        /** 各面的颜色，按面的编号。 */
        public static final int[] POINT_COLOURS = {
                argb(0xFA, 0xE6, 0xD2, 0x8C),
                argb(0xFA, 0x8C, 0xDC, 0x96),
                argb(0xFA, 0x3C, 0xC8, 0x64),
                argb(0xFA, 0x28, 0xA0, 0x6E),
                argb(0xFA, 0x8C, 0xAA, 0xE6),
                argb(0xFA, 0xBE, 0x3C, 0x50),
                argb(0xFA, 0xDC, 0x3C, 0x3C),
                argb(0xFA, 0xF0, 0x82, 0x6E)
        };

        /**
         * Never instantiated; every member is static.
         */
        private Rules() {
        }

        /** 一幅视图：屏心落在船坐标哪，每格几像素。 */
        public record View(double across, double along, double scale) {
        }

        /** 套住给定框的视图，四周留些边。 */
        public static View fit(double[] box, int w, int h) {
            // The box is {minAcross, maxAcross, minAlong, maxAlong}, and a side under 1 counts as
            // 1 so a single point still gives a finite scale. The tighter side fills 80%: box {0,
            // 20, 0, 40} in 180 × 180 gives scale min(7.2, 3.6) = 3.6, centred on (10, 20).
            double wide = Math.max(1, box[1] - box[0]);
            double tall = Math.max(1, box[3] - box[2]);
            double room = 0.8;
            double scale = Math.min(w * room / wide, h * room / tall);
            return new View((box[0] + box[1]) / 2, (box[2] + box[3]) / 2, scale);
        }

        /** 整船的框：壳 + 所有位 + 已选的位。 */
        public static double[] bounds(ShipEscortPlaces.Rules.Layout layout, int[] slots) {
            // Starts from the hull box and widens it by every code in all, then by slots, so
            // selected codes stay in view even if all lacks them.
            ShipEscortPlaces.Rules.Hull h = layout.hull();
            double[] b = {h.x0(), h.x1(), h.z0(), h.z1()};
            grow(b, layout.all(), layout.oldCell());
            if (slots != null) {
                grow(b, slots, layout.oldCell());
            }
            return b;
        }

        /**
         * Widens b in place; codes without a position are ignored.
         */
        private static void grow(double[] b, int[] codes, int oldCell) {
            for (int c : codes) {
                double[] at = ShipEscortPlaces.Rules.where(c, oldCell);
                if (at == null) continue;
                b[0] = Math.min(b[0], at[0]);
                b[1] = Math.max(b[1], at[0]);
                b[2] = Math.min(b[2], at[1]);
                b[3] = Math.max(b[3], at[1]);
            }
        }

        /** 某一面自己的视图：恰好套住它的位。空的给 null。 */
        public static View page(ShipEscortPlaces.Rules.Layout layout, int point, int w, int h) {
            // places is indexed by face, so point must be a valid face index.
            int[] places = layout.places()[point];
            if (places.length == 0) {
                return null;
            }
            // Starts inverted so that the first position sets all four sides.
            double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
            grow(b, places, layout.oldCell());
            // Pads each side by figures().blocks() so spots at the edge don't sit on the map
            // border.
            double s = layout.figures().blocks();
            return fit(new double[]{b[0] - s, b[1] + s, b[2] - s, b[3] + s}, w, h);
        }

        public static double[] toScreen(View v, int w, int h, double across, double along) {
            // Along grows upward, so its offset is subtracted from screen y; toShip is the exact
            // inverse.
            return new double[]{w / 2.0 + (across - v.across) * v.scale,
                    h / 2.0 - (along - v.along) * v.scale};
        }

        public static double[] toShip(View v, int w, int h, double x, double y) {
            return new double[]{v.across + (x - w / 2.0) / v.scale,
                    v.along - (y - h / 2.0) / v.scale};
        }

        /** 朝这点拉（或推）：这点下的世界不跟着跑。 */
        public static View zoomed(View v, double turns, double x, double y, int w, int h,
                                  double least, double most) {
            return zoomed(v, turns, x, y, w, h, least, most, ZOOM_STEP);
        }

        public static View zoomed(View v, double turns, double x, double y, int w, int h,
                                  double least, double most, int step) {
            // Clamps the new scale to least and most, then moves the centre so the ship point
            // under (x, y) stays there. With view (0, 0, 2), a 100 × 100 map and x = 75, that
            // point is across 12.5; at scale 2.4 the centre becomes 12.5 - 25 / 2.4 ≈ 2.08, and
            // 12.5 maps back to 75.
            double scale = Math.max(least, Math.min(most, v.scale * Math.pow(Math.max(110, step) / 100.0, turns)));
            double[] at = toShip(v, w, h, x, y);
            return new View(at[0] - (x - w / 2.0) / scale, at[1] + (y - h / 2.0) / scale,
                    scale);
        }

        /** 一下拖没拖，拿总位移定。 */
        public static boolean drags(double fromX, double fromY, double x, double y, int pixels) {
            double moved = Math.hypot(x - fromX, y - fromY);
            // With pixels at 0 or below, any movement counts as a drag; with 10, a move of (6, 8)
            // from the press is exactly 10 and counts.
            return pixels <= 0 ? moved > 0 : moved >= pixels;
        }

        /** 拖：屏上手指下的船坐标别动。 */
        public static View panned(View v, double dx, double dy) {
            // Moves the centre against the drag so the ship point under the pointer follows it:
            // across shifts by -dx / scale and along by +dy / scale, because screen y is flipped.
            return new View(v.across - dx / v.scale, v.along + dy / v.scale, v.scale);
        }

        /** 点的画径（像素），在 1 和 DOT_MOST 之间。 */
        public static int dot(View v, ShipEscortPlaces.Rules.Figures f) {
            // Half of one figures().blocks() span in pixels, floored: blocks 2 at scale 3.6 gives
            // 3.
            return Math.max(1, Math.min(DOT_MOST, (int) Math.floor(f.blocks() * v.scale / 2)));
        }

        /** 九键第 {@code i} 格的左上角：三列 × 三行。 */
        public static int[] roseAt(int i, int left, int top) {
            // i % 3 is the column and i / 3 the row, 30 and 22 px apart, so i = 5 lands at (left +
            // 60, top + 22); three keys take 88 px, within BUTTON_W.
            return new int[]{left + (i % 3) * (ROSE_W + ROSE_GAP), top + (i / 3) * (BUTTON_H + ROSE_GAP)};
        }

        /** 数量加上一步，钳在 0 和上限之间。 */
        public static int stepped(int count, int step, int most) {
            // 35 + 10 with most 40 gives 40, and 3 - 10 gives 0.
            return Math.max(0, Math.min(most, count + step));
        }

        // ---- 拣选 ----

        public static double distance(int code, double x, double y, View v, int w, int h,
                                      int oldCell) {
            double[] at = ShipEscortPlaces.Rules.where(code, oldCell);
            // Unplaced codes get Double.MAX_VALUE and so can't be picked with a finite reach.
            if (at == null) return Double.MAX_VALUE;
            double[] p = toScreen(v, w, h, at[0], at[1]);
            return Math.hypot(p[0] - x, p[1] - y);
        }

        /**
         * 按像素距离挑最近的位，已选的先于空位查；没点着给 -1。
         */
        public static int pick(int[] set, int[] free, double x, double y, View v, int w, int h, int oldCell) {
            return pick(set, free, x, y, v, w, h, oldCell, PICK);
        }

        public static int pick(int[] set, int[] free, double x, double y, View v, int w, int h,
                               int oldCell, double reach) {
            // near starts at reach, so only codes within reach win, and a code exactly at reach
            // wins only while nothing is picked. Because set is scanned before free and a later
            // code must be strictly nearer, a free code at the same distance as a selected one
            // never replaces it.
            int best = -1;
            double near = reach;
            for (int[] list : new int[][]{set, free}) {
                for (int c : list) {
                    double d = distance(c, x, y, v, w, h, oldCell);
                    if (d < near || (d == near && best == -1)) {
                        near = d;
                        best = c;
                    }
                }
            }
            return best;
        }
    }
}
