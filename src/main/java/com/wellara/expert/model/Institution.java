package com.wellara.expert.model;

import java.io.Serializable;

/**
 * An institution counselors may belong to; the expert app reads none of its fields.
 */
public class Institution implements Serializable {

	private static final long serialVersionUID = 1L;
}
