package com.brirodex.bean;

/**
 * Declared as a field type by ChooseAddressActivity, which calls none of its members.
 */
public class ChooseaddressBean {
}
