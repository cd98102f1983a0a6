/*
 * Empty class: no fields, no methods, only the implicit constructor.
 */
package com.brirodex.bean;

public class ChoiceTime {
}
