/*
 * Runs the alloy jobs in a world booted by the launcher, with each test at its own spot near x
 * 7000, z 7000. The tests cover the codex's registered items and tags, and placing, feeding and
 * smelting in a crucible. They also cover the client screen that mirrors its menu, and a recipe's
 * round trip through a network buffer. The rest cover a crafted component that keeps its alloy,
 * the inventory swap for plain components, tooltips and tints, and the manual book. The overworld
 * level is read once and shared by every test. The crucible test also boots the client side, so
 * that its right-click opens a screen.
 */
package com.teldavo.voidincursion.alloy;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.alloy.client.AlloyClient;
import com.teldavo.voidincursion.alloy.client.AlloyCrucibleScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The Alloy Codex jobs (AL1-AL8), booted through the launcher; region x=7000, z=7000. */
class AlloyJobsTest {

    /**
     * Shared by every test. The tests keep apart by placing their players and blocks at different
     * x (7000, 7010, 7020, 7030).
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        level = Launcher.level(Launcher.OVERWORLD);
    }

    static Item item(String path) {
        // Looks an item up by path in the codex namespace, so the tests name items exactly as the
        // codex rows make them.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(AlloyCodex.NS, path));
    }

    static String json(Component c) {
        // Serializes a component to JSON, so that assertions match translation keys and their
        // arguments rather than rendered text.
        return Component.Serializer.m_130703_(c);
    }

    /**
     * Builds three of the generic component item for kind, with the ALLOY tag naming the alloy,
     * which is the form a crafted component takes in al5.
     */
    static ItemStack alloyed(String kind, String alloy) {
        ItemStack part = new ItemStack(AlloyContent.COMPONENTS.get(kind).get(), 3);
        part.m_41784_().m_128359_(ComponentItem.ALLOY, alloy);
        return part;
    }

    @Test
    void al1TheCodexTableRegistersItsCruciblesItemsComponentsAndParts() {
        // Collects the path of every item registered in the codex namespace, so that presence can
        // be checked by plain name.
        List<String> ids = ForgeRegistries.ITEMS.getKeys().stream()
                .filter(id -> id.m_135827_().equals(AlloyCodex.NS)).map(ResourceLocation::m_135815_).toList();
        for (String id : List.of("alloy_crucible_low", "alloy_crucible_immortal", "tin_ingot", "alloy_bronze",
                "alloy_bronze_low_1", "alloy_plate", "alloy_rod", "alloy_bronze_plate", "alloy_bronze_rod")) {
            assertTrue(ids.contains(id), id);
        }
        assertFalse(ids.contains("copper"), "an element with no own item (copper) registers none");
        // CRUCIBLES is indexed by grade here: entry 4 is a block whose grade() is 4.
        assertEquals(4, ((AlloyCrucibleBlock) AlloyContent.CRUCIBLES.get(4).get()).grade());
        assertTrue(new ItemStack(item("alloy_bronze_plate")).m_204117_(AlloyContent.partsTag("plate")));
    }

    @Test
    void al2ToAl4ACrucibleIsPlacedOpenedFedAndSmeltsBronzeFromTheDataRecipe() {
        Launcher.boot(true); // the client side's setup (AlloyClient.onAlloyClientSetup) binds the screen
        ServerPlayer smith = Launcher.login("Smith7", Launcher.OVERWORLD, new BlockPos(7000, 101, 7003));
        BlockPos floor = new BlockPos(7000, 100, 7000);
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        smith.m_146922_(180); // facing north, toward the crucible
        smith.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AlloyContent.CRUCIBLES.get(0).get()));
        // Uses the held crucible item on the top face of the floor block, as a player's click
        // would, so the crucible is placed in the block above.
        var placed = smith.m_21120_(InteractionHand.MAIN_HAND).m_41661_(new UseOnContext(smith, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(7000.5, 101, 7000.5), Direction.UP, floor, false)));
        BlockPos pos = floor.m_7494_();
        var state = level.m_8055_(pos);
        assertTrue(placed.m_19077_(), "placing consumes the use");
        assertEquals(AlloyContent.CRUCIBLES.get(0).get(), state.m_60734_());
        assertEquals(Direction.SOUTH, state.m_61143_(AlloyCrucibleBlock.FACING), "it faces the placer");

        // Right-clicks the placed block as the smith. On the server this sets the smith's open
        // container to the crucible menu, which the next line asserts.
        state.m_60734_().m_6227_(state, level, pos, smith, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.SOUTH, pos, false));
        AlloyCrucibleMenu menu = assertInstanceOf(AlloyCrucibleMenu.class, smith.f_36096_, "right-click opens the menu");
        // Slots 0 and 1 take three of one part and one tin ingot, matching bronze's copper:3 tin:1
        // parts, and slot 4 takes two coal as fuel.
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_151052_, 3));
        menu.m_38853_(1).m_5852_(new ItemStack(item("tin_ingot"), 1));
        menu.m_38853_(4).m_5852_(new ItemStack(Items.f_42413_, 2));

        Launcher.ticks(10); // heat climbs 20 a tick at the low grade; bronze wants 300
        var crucible = (AlloyCrucibleBlockEntity) level.m_7702_(pos);
        assertTrue(level.m_8055_(pos).m_61143_(AlloyCrucibleBlock.LIT), "coal lights it");
        // After ten ticks at 20 a tick, the heat is 200, which is still below the 300 that bronze
        // wants. The 400 is the ceiling that the heat gauge's tooltip shows beside the current
        // heat.
        assertEquals(List.of(200, 400, 0, 300, 0), List.of(menu.get(0), menu.get(1), menu.get(2), menu.get(5), menu.get(6)));
        // Twenty more ticks give the heat time to pass 300 and the melt time to finish.
        Launcher.ticks(20);
        assertEquals(item("alloy_bronze"), crucible.m_8020_(5).m_41720_(), "the result lands in slot 5");
        assertTrue(crucible.m_8020_(0).m_41619_() && crucible.m_8020_(1).m_41619_(), "each part's count is consumed");
        assertEquals(1, crucible.m_8020_(4).m_41613_(), "one coal burned");
        // Only slot 5 is offered to the face below, so a hopper under the crucible can pull the
        // result but no input or fuel.
        assertArrayEquals(new int[] {5}, crucible.m_7071_(Direction.DOWN), "a hopper below takes the result");

        // AL3: the right-click opened the client's screen for this menu, its heat gauge read from the synced data
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42749_, 1)); // iron makes nothing: the bar refuses
        // One tick lets the server sync the menu's slots to the client's copy before the screen is
        // inspected.
        Launcher.ticks(1);
        var screen = assertInstanceOf(AlloyCrucibleScreen.class, Minecraft.m_91087_().f_91080_);
        assertNotSame(menu, screen.m_6262_(), "the client's own copy of the menu");
        assertEquals(Items.f_42749_, screen.m_6262_().m_38853_(0).m_7993_().m_41720_(), "its slots synced");
        List<List<Component>> tips = new ArrayList<>();
        List<Integer> fills = new ArrayList<>();
        // This GuiGraphics records tooltip lines and fill colours instead of drawing, so one
        // render pass can be inspected.
        GuiGraphics g = new GuiGraphics(Minecraft.m_91087_()) {
            @Override public void m_280666_(Font font, List<Component> lines, int x, int y) { tips.add(lines); }
            @Override public void m_280509_(int x0, int y0, int x1, int y1, int argb) { fills.add(argb); }
        };
        // The screen centres a 176 by 172 panel. The mouse at left+17, top+20 sits over the heat
        // gauge, so the render call produces its tooltip.
        int left = (screen.f_96543_ - 176) / 2, top = (screen.f_96544_ - 172) / 2;
        screen.m_88315_(g, left + 17, top + 20, 0);
        // The tooltip's arguments are the menu's current heat and the 400 ceiling, that is, menu
        // data 0 and 1.
        assertTrue(json(tips.get(0).get(0)).contains("alloy_crucible.heat\",\"with\":[\"" + menu.get(0) + "\",\"400\"]"),
                json(tips.get(0).get(0)));
        assertTrue(fills.contains(0xFF802020), "input with no recipe shows the refused bar");

        // breaking it drops what it holds
        level.m_7471_(pos, false);
        // Collects the items dropped within a block of the crucible's position. Bronze, the
        // leftover coal and the refused iron must all come out.
        List<Item> dropped = level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).stream()
                .map(e -> e.m_32055_().m_41720_()).toList();
        assertTrue(dropped.containsAll(List.of(item("alloy_bronze"), Items.f_42413_, Items.f_42749_)), dropped.toString());
    }

    @Test
    void al4TheAlloyingRecipesComeFromDataAndCrossTheNetworkWhole() {
        // The alloying recipes as loaded from data. The steeped bronze recipe is picked out by its
        // result item.
        var recipes = level.m_7465_().m_44013_(AlloyContent.ALLOYING.get());
        AlloyingRecipe steeped = recipes.stream()
                .filter(r -> r.m_8043_(null).m_41720_() == item("alloy_bronze_low_1")).findFirst().orElseThrow();
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Writes the recipe to a buffer and reads it back through the same serializer, as when
        // recipes are sent to clients. Every field compared below must survive the round trip.
        AlloyContent.ALLOYING_SERIALIZER.get().m_6178_(buf, steeped);
        AlloyingRecipe sent = AlloyContent.ALLOYING_SERIALIZER.get().m_8005_(steeped.m_6423_(), buf);
        // Grade 0, heat 400, time 8, four of the first part and one of the second.
        assertEquals(List.of(0, 400, 8, 4, 1), List.of(sent.grade(), sent.heat(), sent.time(), sent.count(0), sent.count(1)));
        // The second part still matches low_spirit_stone from the teldavo_cultivation namespace,
        // so the ingredient came back whole.
        assertTrue(sent.parts().get(1).test(new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("teldavo_cultivation", "low_spirit_stone")))));
        // There are only two alloying recipes in all: the plain bronze melt and the steeped one.
        assertEquals(2, recipes.size());
    }

    @Test
    void al5ACraftedComponentRemembersTheSteepedAlloyItWasMadeOf() {
        ServerPlayer crafter = Launcher.login("Crafter7", Launcher.OVERWORLD, new BlockPos(7010, 101, 7000));
        // A 3x3 grid tied to the crafter's inventory menu. Slots 3 and 4 are the first two cells
        // of its middle row.
        var grid = new TransientCraftingContainer(crafter.f_36095_, 3, 3);
        grid.m_6836_(3, new ItemStack(item("alloy_bronze_low_1")));
        grid.m_6836_(4, new ItemStack(item("alloy_bronze_low_1")));
        var recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level).orElseThrow();
        // The assembled plate carries the ingot's id in its ALLOY tag, so it remembers which
        // steeped alloy it was made from.
        ItemStack out = recipe.m_5874_(grid, level.m_9598_());
        assertEquals(item("alloy_plate"), out.m_41720_());
        assertEquals("alloy_bronze_low_1", out.m_41783_().m_128461_(ComponentItem.ALLOY));

        grid.m_6836_(4, new ItemStack(item("alloy_bronze")));
        // With one plain bronze ingot in the pair, no crafting recipe matches, so the steeped
        // component recipe accepts only steeped ingots.
        assertTrue(level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level).isEmpty(), "plain bronze is not steeped");
    }

    @Test
    void al6APlayerCarryingAPlainBronzeComponentGetsTheBronzePartInstead() {
        ServerPlayer carrier = Launcher.login("Carrier7", Launcher.OVERWORLD, new BlockPos(7020, 101, 7000));
        // Slot 5 holds a rod made of plain bronze and slot 6 one made of steeped bronze. One tick
        // of the player's update runs the swap.
        carrier.m_150109_().m_6836_(5, alloyed("rod", "alloy_bronze"));
        carrier.m_150109_().m_6836_(6, alloyed("rod", "alloy_bronze_low_1"));
        Launcher.ticks(1);
        // The plain rod became the alloy_bronze_rod item and kept its count of three, while the
        // steeped rod stayed the generic component.
        assertEquals(item("alloy_bronze_rod"), carrier.m_150109_().m_8020_(5).m_41720_());
        assertEquals(3, carrier.m_150109_().m_8020_(5).m_41613_());
        assertEquals(AlloyContent.COMPONENTS.get("rod").get(), carrier.m_150109_().m_8020_(6).m_41720_(), "steeped stays");
    }

    @Test
    void al7CodexItemsAndPartsAreNamedToldAndTintedFromTheCodex() {
        assertTrue(json(item("alloy_bronze").m_7626_(new ItemStack(item("alloy_bronze")))).contains("alloy.plain"));
        List<Component> tip = new ArrayList<>();
        item("alloy_bronze_low_1").m_7373_(new ItemStack(item("alloy_bronze_low_1")), level, tip, TooltipFlag.f_256752_);
        String lines = tip.stream().map(AlloyJobsTest::json).toList().toString();
        assertTrue(lines.contains("alloy.recipe") && lines.contains("alloy.shift"), lines);
        tip.clear();
        AlloyContent.CRUCIBLES.get(1).get().m_5871_(new ItemStack(AlloyContent.CRUCIBLES.get(1).get()), level, tip, TooltipFlag.f_256752_);
        // The first tooltip line of the grade 1 crucible carries the figures 800 and 100 as its
        // arguments.
        assertTrue(json(tip.get(0)).contains("\"with\":[\"800\",\"100\"]"), json(tip.get(0)));

        // The colour handlers are registered into a fresh event, and the test then asks that event
        // for colours directly, with no renderer.
        var colours = new RegisterColorHandlersEvent.Item();
        AlloyClient.onAlloyItemColours(colours);
        assertEquals(0xFF60D0FF, colours.colour(new ItemStack(item("alloy_bronze_low_1")), 1), "layer 1 is the qi colour");
        assertEquals(0xFFD08A40, colours.colour(alloyed("plate", "alloy_bronze_low_1"), 0));
        assertEquals(0xFFA5A5A5,
                colours.colour(new ItemStack(AlloyContent.CRUCIBLES.get(0).get()), 0), "grade 8A8A8A lightened");
    }

    @Test
    void al8TheCodexBookOpensTheManualOnTheClient() {
        ServerPlayer reader = Launcher.login("Reader7", Launcher.OVERWORLD, new BlockPos(7030, 101, 7000));
        ItemStack book = new ItemStack(AlloyContent.MANUAL.get());
        reader.m_21008_(InteractionHand.MAIN_HAND, book);
        // On the server level the use succeeds but opens no screen, which the next line checks.
        assertTrue(book.m_41682_(level, reader, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
        assertFalse(Minecraft.m_91087_().f_91080_ instanceof BookViewScreen, "the server opens nothing");

        // A client level over the same dimension type and registries. FMLEnvironment.dist is
        // switched to CLIENT for this use only, and it is restored in finally, so later tests see
        // the old dist even if the use throws.
        ClientLevel client = new ClientLevel(Launcher.OVERWORLD, level.m_6042_(), level.m_9598_(), 1L);
        Dist was = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        try {
            book.m_41682_(client, reader, InteractionHand.MAIN_HAND);
        } finally {
            FMLEnvironment.dist = was;
        }
        var screen = assertInstanceOf(BookViewScreen.class, Minecraft.m_91087_().f_91080_);
        StringBuilder all = new StringBuilder();
        // Appends each page's JSON, then asks for the next page. The loop stops when the screen
        // refuses, so every page is gathered.
        do all.append(json((Component) screen.pageText())); while (screen.m_98275_(screen.page() + 1));
        for (String chapter : List.of("void", "sun", "ships", "buildings", "alloys", "kin")) {
            assertTrue(all.indexOf("manual.teldavo_void_incursion." + chapter + ".") >= 0, chapter);
        }
        // A source item id that is not in the registry must appear as literal text in the book.
        assertTrue(all.indexOf("\"text\":\"minecraft:copper_ore\"") >= 0, "an unregistered source shows as its raw id");
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
