// Stand-in for Minecraft's internals (not served by any registry): the blocks the project and the host's generator place.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block AMETHYST_BLOCK = register("amethyst_block");
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster");
    public static final Block ANDESITE = register("andesite");
    public static final Block BARRIER = register("barrier");
    public static final Block BIG_DRIPLEAF = register("big_dripleaf");
    public static final Block BIRCH_LEAVES = register("birch_leaves", BlockTags.LEAVES);
    public static final Block BIRCH_LOG = register("birch_log", BlockTags.LOGS);
    public static final Block BUDDING_AMETHYST = register("budding_amethyst");
    public static final Block CALCITE = register("calcite");
    public static final Block CAVE_VINES = register("cave_vines");
    public static final Block CAVE_VINES_PLANT = register("cave_vines_plant");
    public static final Block CHERRY_LEAVES = register("cherry_leaves", BlockTags.LEAVES);
    public static final Block CHERRY_LOG = register("cherry_log", BlockTags.LOGS);
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block COPPER_ORE = register("copper_ore");
    public static final Block DANDELION = register("dandelion");
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", BlockTags.LEAVES);
    public static final Block DARK_OAK_LOG = register("dark_oak_log", BlockTags.LOGS);
    public static final Block DIORITE = register("diorite");
    public static final Block DIRT = register("dirt");
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block");
    public static final Block GLOW_LICHEN = register("glow_lichen");
    public static final Block GRANITE = register("granite");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block GRAVEL = register("gravel");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block KELP = register("kelp");
    public static final Block KELP_PLANT = register("kelp_plant");
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud");
    public static final Block LAVA = register("lava");
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud");
    public static final Block MYCELIUM = register("mycelium");
    public static final Block OAK_LEAVES = register("oak_leaves", BlockTags.LEAVES);
    public static final Block OAK_LOG = register("oak_log", BlockTags.LOGS);
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone");
    public static final Block POPPY = register("poppy");
    public static final Block RED_SAND = register("red_sand");
    public static final Block SAND = register("sand");
    public static final Block SANDSTONE = register("sandstone");
    public static final Block SCULK = register("sculk");
    public static final Block SCULK_VEIN = register("sculk_vein");
    public static final Block SEAGRASS = register("seagrass");
    public static final Block SHORT_GRASS = register("short_grass");
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud");
    public static final Block SMALL_DRIPLEAF = register("small_dripleaf");
    public static final Block SMOOTH_BASALT = register("smooth_basalt");
    public static final Block SNOW = register("snow");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block SPAWNER = register("spawner");
    public static final Block SPORE_BLOSSOM = register("spore_blossom");
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", BlockTags.LEAVES);
    public static final Block SPRUCE_LOG = register("spruce_log", BlockTags.LOGS);
    public static final Block STONE = register("stone");
    public static final Block TALL_GRASS = register("tall_grass");
    public static final Block TALL_SEAGRASS = register("tall_seagrass");
    public static final Block TERRACOTTA = register("terracotta");
    public static final Block TUFF = register("tuff");
    public static final Block WATER = register("water");

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String name, TagKey<Block>... tags) {
        // The block is only constructed here and never entered into a registry, as Minecraft's
        // Blocks.register does. Its tags are fixed when it is made rather than loaded from data
        // packs. So LOGS and LEAVES hold exactly the blocks given those tags in this list, and
        // each block has only its one default state.
        return new Block("minecraft:" + name, Set.of(tags));
    }
}
