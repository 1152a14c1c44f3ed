package com.fensalix.augury.Objects;

/**
 * A link to one of the author's contacts, held like a divination link.
 */
public class Contact extends Divination {
}
