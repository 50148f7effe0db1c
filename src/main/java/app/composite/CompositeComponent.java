/*
 * Joins the Component and Holder contracts into one type without adding members.
 */
package app.composite;

import holder.Holder;

public interface CompositeComponent extends Component, Holder {}
