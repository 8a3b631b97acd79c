// Stand-in for Fabric API.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.*;

public interface ServerLivingEntityEvents {

    /**
     * Only AFTER_DEATH exists here; Fabric API also has ALLOW_DAMAGE and ALLOW_DEATH.
     */
    Event<AfterDeath> AFTER_DEATH = new Event<>(AfterDeath.class);

    interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 damageSource);
    }
}
