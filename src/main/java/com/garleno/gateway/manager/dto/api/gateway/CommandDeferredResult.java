/*
 * Async Spring result for a CommandResponse that validates the response before completing. Any
 * validation failure completes it with an error instead.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.garleno.gateway.manager.helper.ValidationHelper;

import org.springframework.web.context.request.async.DeferredResult;

public final class CommandDeferredResult extends DeferredResult<CommandResponse> {
	
	public CommandDeferredResult(long timeout) {
		super(timeout);
	}
	
	/**
	 * Checks run in order: the response, then its command, then each parameter. The first
	 * IllegalArgumentException from ValidationHelper.checkObject becomes the error result, and the
	 * method returns false.
	 */
	@Override
	public boolean setResult(final CommandResponse resultGet) {

		try {
			// To check class field constrains of this object and other incoming member classes
			ValidationHelper.checkObject(resultGet);
        	// The command is optional, since CommandResponse omits it when null, so nested checks
        	// run only when it is present.
        	if (resultGet.getCommand() != null) {
        		
    			final CommandInfo command = resultGet.getCommand();
                ValidationHelper.checkObject(command);

            	if (command.getParameters() != null) {
        			for (final CommandParam param : command.getParameters()) {
                        ValidationHelper.checkObject(param);
        			}
            	}
        	}
		} catch (final IllegalArgumentException e) {
			setErrorResult(e);
			return false;
		}

		// Spring's setResult returns false if a result was already set or the request expired.
		return super.setResult(resultGet);
	}
}
