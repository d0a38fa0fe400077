// Stand-in for Minecraft's Registries: the registries the project uses, and the vanilla items
// the stand-in world knows (air is the default item).
package net.minecraft;

public final class class_7923 {
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = new class_7922<>("item", class_2960.method_60655("minecraft", "air"));
    /** DATA_COMPONENT_TYPE */
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>("data_component_type");
    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_7922<>("block", class_2960.method_60655("minecraft", "air"));
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>("block_entity_type");

    static {
        // Only these items are registered, while Minecraft's Registries holds every vanilla item,
        // which its Items class registers.
        for (String id : new String[] {"air", "diamond", "netherite_scrap", "netherite_ingot", "stone", "dirt",
            "diamond_sword", "iron_sword", "diamond_pickaxe", "stick", "paper", "leather_horse_armor", "golden_apple",
            "enchanted_golden_apple", "wheat"}) {
            class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", id), new class_1792(new class_1792.class_1793()));
        }
        item("shield", class_1839.field_8949, null);
        item("trident", class_1839.field_8951, null);
        item("elytra", class_1839.NONE, class_1304.field_6174);
        for (class_1304 slot : new class_1304[] {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            String piece = new String[] {"boots", "leggings", "chestplate", "helmet"}[slot.armorIndex];
            class_2378.method_10230(field_41178, class_2960.method_60656("diamond_" + piece), new class_1738("diamond", slot, new class_1792.class_1793()));
        }
        class_9334.bootstrap();
        // The swords tag holds just these two items, while in Minecraft the tag comes from the
        // data pack and lists every sword.
        for (String id : new String[] {"diamond_sword", "iron_sword"}) {
            field_41178.tag(class_2960.method_60655("minecraft", "swords")).add(field_41178.method_10223(class_2960.method_60655("minecraft", id)));
        }
    }

    /** An item used over time (blocking, a spear throw) or worn in a slot. */
    private static void item(String id, class_1839 useAction, class_1304 slot) {
        class_2378.method_10230(field_41178, class_2960.method_60656(id), new class_1792(new class_1792.class_1793()) {
            @Override
            public class_1839 useAction() { return useAction; }

            @Override
            public class_1304 slot() { return slot; }
        });
    }

    private class_7923() {
    }
}
