package com.melriza.yulingjj.Bean;

/**
 * Common base of the data beans (UserBean extends it). It adds no members: the
 * subclasses carry their own fields.
 */
public class BaseBean {
}
