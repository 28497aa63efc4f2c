/*
 * Starts the mod from the constructor Forge calls for the @Mod class, but only when the required
 * cultivation mod is loaded. Content and settings classes are initialized in a fixed sequence,
 * with the deferred registers and the living-world hooks attached to the mod event bus partway
 * through. The config, client config and network are registered last. Two mod-bus listeners are
 * then added: one re-takes the escort figures whenever VoidIncursionConfig loads or reloads, and
 * the other tells the realm rooms during the inter-mod enqueue phase. The shared LOGGER declared
 * here is also the one FailSoft writes its stand-down errors to.
 */
package com.teldavo.voidincursion;

import com.mojang.logging.LogUtils;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.beasts.VoidBeasts;
import com.teldavo.voidincursion.bridge.LightBridgeBlocks;
import com.teldavo.voidincursion.bridge.LightBridgeSettings;
import com.teldavo.voidincursion.combat.VoidCombat;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.content.VoidEggs;
import com.teldavo.voidincursion.content.VoidTab;
import com.teldavo.voidincursion.hazards.VoidHazardSettings;
import com.teldavo.voidincursion.kin.BeastFamilies;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.rift.VoidRifts;
import com.teldavo.voidincursion.ships.ShipBlueprints;
import com.teldavo.voidincursion.ships.ShipCreativeRaise;
import com.teldavo.voidincursion.ships.ShipEscortSettings;
import com.teldavo.voidincursion.ships.ShipMeetingSettings;
import com.teldavo.voidincursion.ships.ShipPlaneSettings;
import com.teldavo.voidincursion.ships.ShipRunSettings;
import com.teldavo.voidincursion.ships.ShipShieldSettings;
import com.teldavo.voidincursion.ships.ShipTalismanSettings;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShips;
import com.teldavo.voidincursion.space.RealmRooms;
import com.teldavo.voidincursion.space.SkywardTalisman;
import com.teldavo.voidincursion.space.SpaceDescent;
import com.teldavo.voidincursion.space.SpaceDescentSettings;
import com.teldavo.voidincursion.space.SpawnOnWorldsSettings;
import com.teldavo.voidincursion.space.StarChartItem;
import com.teldavo.voidincursion.space.TestStart;
import com.teldavo.voidincursion.space.VoidAirSettings;
import com.teldavo.voidincursion.space.VoidAsteroidSettings;
import com.teldavo.voidincursion.space.VoidBuildingsSettings;
import com.teldavo.voidincursion.space.VoidReach;
import com.teldavo.voidincursion.terraform.TerraformBlocks;
import com.teldavo.voidincursion.world.LivingWorld;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Teldavo - Void Incursion: the common entry point.
 */
@Mod(TeldavoVoidIncursion.MOD_ID)
public class TeldavoVoidIncursion {

    /** The public id. */
    public static final String MOD_ID = "teldavo_void_incursion";

    /** The mod this one needs; without it the constructor does nothing. */
    public static final String CULTIVATION = "teldavo_cultivation";

    /**
     * The realm it exists beside, kept as a plain string rather than a dependency.
     */
    public static final String REALM_EXPANSION = "teldavo_realm_expansion";

    /**
     * LogUtils.getLogger names the logger after its calling class, so every message from across
     * the mod, FailSoft's included, comes out under this class's logger, and each message adds the
     * MOD_ID prefix itself.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge builds this single instance while constructing mods and passes in the loading context,
     * and the mod event bus is the only thing taken from it.
     */
    public TeldavoVoidIncursion(FMLJavaModLoadingContext context) {
        // With the cultivation mod absent, the constructor returns before touching the bus, so no
        // register, config, network or listener is set up and the game loads with this mod doing
        // nothing.
        if (!ModList.get().isLoaded(CULTIVATION)) {
            LOGGER.warn("[{}] Teldavo Cultivation World is not installed - this mod does nothing without it.", MOD_ID);
            return;
        }
        // This is the mod event bus rather than the game's main event bus, and every registry and
        // lifecycle hook below is attached to it.
        IEventBus modBus = context.getModEventBus();
        AlloyContent.init();
        StarChartItem.init();
        SkywardTalisman.init();
        VoidShips.init();
        ShipBlueprints.init();
        VoidRifts.init();
        SpaceDescent.init();
        // Attaches every deferred register to the mod bus so that their entries are written when
        // Forge fires its registry events; Forge rejects an entry added to one of them after those
        // events have fired.
        VoidRegistries.register(modBus);
        LivingWorld.register(modBus);
        TestStart.init();
        BeastFamilies.init();
        VoidBeasts.init();
        VoidCombat.init();
        VoidEggs.init();
        VoidTab.init();
        VoidBuildingsSettings.init();
        VoidAirSettings.init();
        VoidHazardSettings.init();
        LightBridgeBlocks.init();
        TerraformBlocks.init();
        LightBridgeSettings.init();
        VoidAsteroidSettings.init();
        SpawnOnWorldsSettings.init();
        SpaceDescentSettings.init();
        ShipEscortSettings.init();
        ShipRunSettings.init();
        ShipShieldSettings.init();
        ShipMeetingSettings.init();
        ShipVoidPace.init();
        ShipPlaneSettings.init();
        ShipTalismanSettings.init();
        ShipCreativeRaise.init();
        VoidReach.init();
        VoidIncursionConfig.register();
        // whenever this mod's config loads or reloads, the escort figures are taken again
        modBus.addListener((ModConfigEvent e) -> {
            // ModConfigEvent covers both loading and reloading and fires for each config of this
            // mod, so the identity check against VoidIncursionConfig's spec keeps any other
            // config, such as the client one registered below, from re-taking the escort figures.
            if (e.getConfig().getSpec() == VoidIncursionConfig.spec()) {
                ShipEscortSettings.takeMovedFigures();
            }
        });
        VoidIncursionClientConfig.register();
        VoidIncursionNetwork.register();
        // the realm rooms are told once mods exchange messages
        modBus.addListener((InterModEnqueueEvent e) -> RealmRooms.tell());
        // Reached only when the cultivation mod is loaded; REALM_EXPANSION itself is not checked
        // anywhere in this constructor.
        LOGGER.info("[{}] Teldavo - Void Incursion is here, beside Realm Expansion.", MOD_ID);
    }
}
