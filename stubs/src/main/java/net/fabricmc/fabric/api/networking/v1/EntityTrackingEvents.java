// Stand-in for Fabric API's EntityTrackingEvents: a player starts or stops tracking an entity.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

public final class EntityTrackingEvents {
    public static final Event<StartTracking> START_TRACKING = new Event<>(l -> (e, p) -> l.forEach(c -> c.onStartTracking(e, p)));
    public static final Event<StopTracking> STOP_TRACKING = new Event<>(l -> (e, p) -> l.forEach(c -> c.onStopTracking(e, p)));

    private EntityTrackingEvents() {
    }

    @FunctionalInterface
    public interface StartTracking { void onStartTracking(class_1297 trackedEntity, class_3222 player); }

    @FunctionalInterface
    public interface StopTracking { void onStopTracking(class_1297 trackedEntity, class_3222 player); }
}
