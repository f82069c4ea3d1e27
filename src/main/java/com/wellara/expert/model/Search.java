package com.wellara.expert.model;

import java.io.Serializable;

/**
 * The search filters; ActivityLayoutScreening keeps one but reads none of its fields.
 */
public class Search implements Serializable {

	private static final long serialVersionUID = 1L;
}
