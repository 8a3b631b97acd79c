/*
 * Hooks the start of method_52396 in class_3244 and hands the handler's shadowed player field,
 * together with the class_2561 argument, to FabricServerNotifyMod.notifyKick before the target
 * method's own code runs.
 */
package fr.quanovik.servernotify.fabric.mixin;

import fr.quanovik.servernotify.fabric.FabricServerNotifyMod;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerPlayNetworkHandlerMixin {
	/**
	 * Shadowed so the mixin reads the target's field_14140 directly; the name must match that
	 * field exactly for the mixin to apply.
	 */
	@Shadow
	public class_3222 field_14140;

	// Reports the player and reason whenever the server disconnects this player.
	@Inject(method = "method_52396(Lnet/minecraft/class_2561;)V", at = @At("HEAD"))
	private void quanovik$onDisconnect(class_2561 reason, CallbackInfo callbackInfo) {
		// The callback is not cancelled, so the disconnect proceeds after notifying.
		FabricServerNotifyMod.notifyKick(this.field_14140, reason);
	}
}
