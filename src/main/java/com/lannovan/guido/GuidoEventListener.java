package com.lannovan.guido;

import java.util.EventListener;

/**
 * Marker type for Guido event listeners; no methods are defined.
 */

public interface GuidoEventListener extends EventListener {}
