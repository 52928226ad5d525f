package com.valbevan.zeroerror;

/**
 * The id of one FAQ question and answer (Pk_FAQQA_ID). The FAQ screen declares a list of them and
 * reads nothing from it.
 */
public class FAQQA_ID {
}
