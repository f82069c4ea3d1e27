package com.wellara.expert.model;

import java.io.Serializable;

/**
 * An order of the client app; the expert app reads none of its fields.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
}
