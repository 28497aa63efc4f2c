package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipShape;
import com.teldavo.voidincursion.ships.VoidShips;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The baked parts of one hull, sorted by kind.
 */
public final class ShipModel {
    /**
     * One part of the hull.
     *
     * @param part   the model part.
     * @param kind   "glow", "sail", "flame", "glass", "tech", or anything
     *               else for solid.
     * @param swing  the part's swing, as its shape cube gives it.
     * @param along  0 at the hull's least z, 1 at its most -- where along
     *               the hull the part's middle sits.
     */
    public record Piece(ModelPart part, String kind, int swing, float xRot, float yRot, float zRot, float along) {
    }

    public final List<Piece> solid = new ArrayList<>();
    public final List<Piece> glow = new ArrayList<>();
    public final List<Piece> sail = new ArrayList<>();
    public final List<Piece> flame = new ArrayList<>();
    public final List<Piece> glass = new ArrayList<>();
    public final List<Piece> tech = new ArrayList<>();

    /** Every piece by its part number, null where no cube has that part. */
    public final Piece[] byPart;

    public ShipModel(ModelPart root, ShipShape shape) {
        // Kind, swing and middle z of each part, and the hull's z extent.
        String[] kinds = new String[shape.parts()];
        int[] swings = new int[shape.parts()];
        float[] along = new float[shape.parts()];
        float least = Float.MAX_VALUE;
        float most = -Float.MAX_VALUE;
        for (ShipShape.Cube c : shape.cubes) {
            // When several cubes share a part, the last cube sets its kind, swing and middle.
            kinds[c.part()] = c.kind();
            swings[c.part()] = c.swing();
            // Middle z of the cube: pz 2, z -4, d 6 gives 2 - 4 + 3 = 1.
            along[c.part()] = c.pz() + c.z() + c.d() / 2f;
            least = Math.min(least, c.pz() + c.z());
            most = Math.max(most, c.pz() + c.z() + c.d());
        }
        byPart = new Piece[kinds.length];
        // At least 1, so a flat hull never divides by zero. With least -10 and most 30, a middle
        // at 10 sits at along 0.5.
        float span = Math.max(1f, most - least);
        for (int i = 0; i < kinds.length; i++) {
            // Parts without a cube are not looked up in root and stay null in byPart.
            if (kinds[i] == null) {
                continue;  // no cube has this part
            }
            // Must match the names create registers; create adds a child only for parts that have
            // cubes, the same test as here.
            ModelPart p = root.m_171324_(name(i));
            // The rotations are copied from the part as built.
            Piece piece = new Piece(p, kinds[i], swings[i], p.f_104203_, p.f_104204_, p.f_104205_,
                    (along[i] - least) / span);
            byPart[i] = piece;
            // Kinds match exactly and case-sensitively. Anything unlisted is solid.
            switch (kinds[i]) {
                case "glow" -> glow.add(piece);
                case "sail" -> sail.add(piece);
                case "flame" -> flame.add(piece);
                case "glass" -> glass.add(piece);
                case "tech" -> tech.add(piece);
                default -> solid.add(piece);
            }
        }
    }

    public static ModelLayerLocation layer(ShipFleet.Kind kind) {
        return new ModelLayerLocation(new ResourceLocation("teldavo_void_incursion",
                "ship/" + kind.id), "main");
    }

    public static ResourceLocation texture(ShipFleet.Kind kind) {
        return new ResourceLocation("teldavo_void_incursion",
                "textures/entity/ship/" + kind.id + ".png");
    }

    /** The texture of one of a kind's looks; a look of 0 or less is the stock one. */
    public static ResourceLocation texture(ShipFleet.Kind kind, int look) {
        // Zero and negative looks both give the stock texture.
        if (look <= 0) {
            return texture(kind);
        }
        return new ResourceLocation("teldavo_void_incursion",
                "textures/entity/ship/" + com.teldavo.voidincursion.ships.VoidShips.lookName(kind, look) + ".png");
    }

    /** The hull's mesh, one model part per shape part. */
    public static LayerDefinition create(ShipFleet.Kind kind) {
        ShipShape shape = ShipShape.of(kind);
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Cubes of one part share its builder, and the pose of its first cube.
        int parts = shape.parts();
        CubeListBuilder[] builders = new CubeListBuilder[parts];
        PartPose[] poses = new PartPose[parts];
        for (ShipShape.Cube c : shape.cubes) {
            int i = c.part();
            // Only a part's first cube sets its pose. The px and rx of its later cubes are
            // ignored.
            if (builders[i] == null) {
                builders[i] = CubeListBuilder.m_171558_();
                // Degrees to radians.
                poses[i] = PartPose.m_171423_(c.px(), c.py(), c.pz(),
                        c.rx() * 0.017453292F, c.ry() * 0.017453292F, c.rz() * 0.017453292F);
            }
            // Each cube keeps its own texture offset within the shared builder.
            builders[i].m_171514_(c.u(), c.v()).m_171481_(c.x(), c.y(), c.z(), c.w(), c.h(), c.d());
        }
        for (int i = 0; i < parts; i++) {
            if (builders[i] != null) {
                root.m_171599_(name(i), builders[i], poses[i]);
            }
        }
        return LayerDefinition.m_171565_(mesh, shape.texWidth, shape.texHeight);
    }

    /**
     * The one naming rule shared by create and the constructor; both must use it.
     */
    static String name(int part) {
        return "part" + part;
    }
}
