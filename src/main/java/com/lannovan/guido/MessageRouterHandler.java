package com.lannovan.guido;

import org.cef.handler.CefMessageRouterHandlerAdapter;

/** A message router handler that takes no query (every query goes on to the next handler). */
public class MessageRouterHandler extends CefMessageRouterHandlerAdapter {
}
