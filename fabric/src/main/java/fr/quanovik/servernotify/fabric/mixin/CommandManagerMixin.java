/*
 * Hooks the start of method_52396's sibling here, method_44252 in class_2170, so
 * FabricServerNotifyMod.notifyCommand receives each source and command string before that method's
 * own code runs.
 */
package fr.quanovik.servernotify.fabric.mixin;

import fr.quanovik.servernotify.fabric.FabricServerNotifyMod;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2170.class)
public abstract class CommandManagerMixin {
	// Reports every command before it is parsed and executed.
	@Inject(method = "method_44252", at = @At("HEAD"))
	private void quanovik$onParseAndExecute(class_2168 source, String command, CallbackInfo callbackInfo) {
		// The callback is never cancelled, so the target method then continues with the same
		// arguments.
		FabricServerNotifyMod.notifyCommand(source, command);
	}
}
