// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where, and with what permission level. Replies go to the entity (when there
 * is one) and are kept in {@link #messages()} in order.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;
    private final String textName;
    private final List<Component> messages;
    private final List<Component> failures;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission, String textName) {
        this(server, level, position, entity, permission, textName, new ArrayList<>(), new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission,
            String textName, List<Component> messages, List<Component> failures) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permission = permission;
        this.textName = textName;
        this.messages = messages;
        this.failures = failures;
    }

    /** A source for an entity, at its place in its level, with the given permission level. */
    public static CommandSourceStack of(Entity entity, int permission) {
        ServerLevel level = entity.m_9236_() instanceof ServerLevel s ? s : null;
        MinecraftServer server = level == null ? null : level.m_7654_();
        // The text name is the entity's toString here, whereas Minecraft uses the entity's name
        // string.
        return new CommandSourceStack(server, level, entity.m_20182_(), entity, permission, String.valueOf(entity));
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, this.level, position, entity, level, textName, messages, failures);
    }

    /** withEntity */
    public CommandSourceStack m_81329_(Entity other) {
        // Only the entity changes here; Minecraft's withEntity also takes the new entity's name as
        // the text name.
        return new CommandSourceStack(server, level, position, other, permission, textName, messages, failures);
    }

    @Override public boolean m_6761_(int level) { return permission >= level; }
    public boolean hasPermission(int level) { return m_6761_(level); }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }
    public MinecraftServer getServer() { return server; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }
    public ServerLevel getLevel() { return level; }

    /** getPosition */
    public Vec3 m_81371_() { return position; }
    public Vec3 getPosition() { return position; }

    /** getEntity (null for the console) */
    public Entity m_81373_() { return entity; }
    public Entity getEntity() { return entity; }

    /** getTextName */
    public String m_81368_() { return textName; }

    /** getEntityOrException */
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { return m_81375_(); }

    /** getPlayer (null when not a player) */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored here, whereas Minecraft also sends the message to online
        // operators when it is true; here it reaches only the entity and the list.
        Component c = message.get();
        messages.add(c);
        if (entity != null) entity.m_213846_(c);
    }
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { m_288197_(message, broadcastToOps); }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        Component c = Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED);
        messages.add(c);
        failures.add(message);
        if (entity != null) entity.m_213846_(c);
    }
    public void sendFailure(Component message) { m_81352_(message); }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        messages.add(message);
        if (entity != null) entity.m_213846_(message);
    }

    /** Every reply so far, successes and failures, in order. */
    public List<Component> messages() { return messages; }

    /** The failure messages so far (without the red). */
    public List<Component> failures() { return failures; }
}
