package app.envelope;

// テキスト方向
public enum Direction { TATE, YOKO }
