package app.envelope;

// 年賀/普通
public enum Style { NENGA_NORMAL, NENGA_SMALL, NORMAL }
