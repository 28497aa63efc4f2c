/*
 * Places a tree's leaves as a crown built from the cells that TreeShapes.crownCells gives for a
 * clamped radius, the foliage height and the twin flag. Optional cells are sometimes dropped, and
 * leaves sometimes hang below the rim. The codec reads radius and offset through the base placer,
 * plus thickness and hanging. Thickness is returned as the foliage height, and hanging is the
 * percent chance for each eligible rim cell.
 */
package com.teldavo.voidincursion.world.trees;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;

/**
 * A crown of cloud-puffs: the cells of `TreeShapes.crownCells`, some left out, with
 * leaves now and then hanging one block below the rim.
 */
public class CloudFoliagePlacer extends FoliagePlacer {

    public static final Codec<CloudFoliagePlacer> CODEC = RecordCodecBuilder.create(i -> m_68573_(i)
        .and(Codec.intRange(1, 10).fieldOf("thickness").forGetter(p -> p.thickness))
        .and(Codec.intRange(0, 100).fieldOf("hanging").forGetter(p -> p.hanging))
        .apply(i, CloudFoliagePlacer::new)
    );

    private final int thickness;
    private final int hanging;

    public CloudFoliagePlacer(IntProvider radius, IntProvider offset, int thickness, int hanging) {
        super(radius, offset);
        this.thickness = thickness;
        this.hanging = hanging;
    }

    @Override
    protected FoliagePlacerType<?> m_5897_() {
        return LivingTrees.CLOUD_FOLIAGE.get();
    }

    @Override
    protected void m_213633_(
        LevelSimulatedReader level, FoliageSetter setter, RandomSource random, TreeConfiguration config,
        int maxFreeTreeHeight, FoliageAttachment attachment, int foliageHeight, int foliageRadius, int offset
    ) {
        // The radius is the foliage radius plus the attachment's radius offset, held between 0 and
        // 4: radius 3 with offset 2 gives 4, and with offset -5 gives 0.
        int radius = Math.min(4, Math.max(0, foliageRadius + attachment.m_68589_()));
        boolean twin = attachment.m_68590_();
        BlockPos centre = attachment.m_161451_().m_6630_(offset);

        for (int[] cell : TreeShapes.crownCells(radius, foliageHeight, twin)) {
            // Each cell holds x, y and z offsets from the centre, then a rim flag at index 3 and
            // an optional flag at index 4.
            boolean rim = cell[3] == 1;
            // Cells marked as optional are left out one time in five.
            if (cell[4] == 1 && random.m_188503_(100) < 20) {
                continue;
            }
            BlockPos at = centre.m_7918_(cell[0], cell[1], cell[2]);
            this.m_272253_(level, setter, random, config, at);

            // A leaf may hang straight down from the rim's bottom layer.
            if (
                rim && cell[1] == 0 && this.hanging > 0
                    && TreeShapes.mayHang(cell[0], cell[2], twin)
                    && random.m_188503_(100) < this.hanging
            ) {
                // The extra leaf goes one block below a bottom-layer rim cell, and only at columns
                // that TreeShapes.mayHang accepts. With hanging 30, each such cell has a 30 in 100
                // chance.
                this.m_272253_(level, setter, random, config, at.m_7495_());
            }
        }
    }

    @Override
    public int m_214116_(RandomSource random, int height, TreeConfiguration config) {
        // The crown's height is always the configured thickness, whatever the tree's height.
        return this.thickness;
    }

    /** Skips every position outside the crown's disc. */
    @Override
    protected boolean m_214203_(RandomSource random, int dx, int dy, int dz, int range, boolean large) {
        // Both horizontal offsets are folded with the large flag before the disc test. dy is not
        // used, so every layer is tested against the same disc.
        return !TreeShapes.inDisc(TreeShapes.fold(dx, large), TreeShapes.fold(dz, large), range);
    }
}
