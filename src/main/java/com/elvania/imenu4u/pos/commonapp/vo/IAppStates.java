/*
 * Declares an empty interface; implementing it adds no methods to a class.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public interface IAppStates {
}
