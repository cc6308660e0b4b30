/*
 * Declares paired setters and getters for five boolean flags on a Guido UI object, for action,
 * dependency, validation, focus-gained and focus-lost, each saying whether a callback is invoked.
 */
package com.lannovan.guido;

public interface GuidoLegacyCallbackWidget extends GuidoUIObject {

    public void setLegacyAction(boolean invokeCallback);

    public boolean getLegacyAction();

    public void setLegacyDependency(boolean invokeCallback);

    public boolean getLegacyDependency();

	public void setLegacyValidation(boolean invokeCallback);

    public boolean getLegacyValidation();

    public void setLegacyFocusGainedAction(boolean invokeCallback);

    public boolean getLegacyFocusGainedAction();

	public void setLegacyFocusLostAction(boolean invokeCallback);

    public boolean getLegacyFocusLostAction();

}
