/*
 * Draws the chess board, keeps one PieceUI actor per occupied square in pieceSquareMap and
 * animates moves between squares. initPieces reads piece codes from pos and adds the piece actors
 * to the board's stage, so it needs the board to be on a stage already. setPosition(float, float)
 * derives the playing-area origin and places every piece, which relies on initPieces having filled
 * the map. Touches go through touchToSquare and touchedDown, which select a piece of the side to
 * move or return a candidate Move. movePiece then animates that move, updates the map once the
 * slide ends and notifies the BoardEventListener.
 */
package com.meldarex.game.objects.ui;

import chess.Move;
import chess.Piece;
import chess.Position;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.meldarex.game.enums.AssetEnum;
import com.meldarex.game.interfaces.BoardEventListener;
import com.meldarex.game.managers.ResourceManager;
import com.meldarex.game.objects.ui.common.RectShapeActor;

import java.util.ArrayList;
import java.util.List;

public class Board extends Actor {

	private static final String LOG_TAG = Board.class.getName();
	private static final int SQUARES_NUM = 64;
	private static final int PIECES_NUM = 32;
	public static final int INVALID_SQUARE = -1;
	private static final boolean DRAW_SQUARES = false;

	private BoardEventListener boardEventListener;

	/**
	 * Source of piece codes for initPieces and resetGame, and of ownership checks in touchedDown;
	 * setPosition(Position) swaps in a new one.
	 */
	private Position pos = new Position(true);
	private RectShapeActor[] boardSquares;
	/**
	 * Every piece actor created by initPieces, kept so resetGame can bring back pieces that were
	 * captured and hidden.
	 */
	private PieceUI[] originalPieces;
	/**
	 * Square index to piece actor, with null for an empty square; it changes only after a move's
	 * slide finishes, so during the animation it still shows the layout from before the move.
	 */
	private	IntMap<PieceUI> pieceSquareMap;

	/**
	 * Side of one square in unscaled actor units: 10.25% of the board width, e.g. 82 for an
	 * 800-wide board texture.
	 */
	private float sqSize = 0;
	/**
	 * Lower-left corner of the 8x8 playing area, recomputed on every setPosition(float, float).
	 */
	private float y0 = 0, x0 = 0;
	
	private int activeSquare = INVALID_SQUARE;
	/**
	 * Square that gets the threat texture in draw, or INVALID_SQUARE for none.
	 */
	private int threatSquare = INVALID_SQUARE;

	/**
	 * Target squares highlighted for the selected piece; null means no highlights.
	 */
	private List<Integer> possibleMoves;
    /**
     * True from the start of a movePiece animation until its final action runs.
     */
    private boolean isMovingPiece = false;

	private Texture boardTexture = ResourceManager.getInstance().getTexture(AssetEnum.BOARD);
	private Texture squareHighlightTexture = ResourceManager.getInstance().getTexture(AssetEnum.HIGHLIGHT);
	private Texture threatTexture = ResourceManager.getInstance().getTexture(AssetEnum.THREAT);
	
	private ShapeRenderer shapeRenderer;
	
	public Board(ShapeRenderer shapeRenderer) {
		setSize(boardTexture.getWidth(), boardTexture.getHeight());
		setOrigin(Align.center);
		setScale(1.1f);

		this.shapeRenderer = shapeRenderer;
		sqSize = getWidth() * 0.1025f;
	}

	private void initBoardSquares() {

		boardSquares = new RectShapeActor[SQUARES_NUM];
		for (int i = 0; i < boardSquares.length; i++) {
			RectShapeActor square = new RectShapeActor(shapeRenderer);
			square.setSize(sqSize, sqSize);
			square.setColor(Color.RED);

			boardSquares[i] = square;
		}
	}


	/**
	 * Scans rows y 0..7 and columns x 0..7, creates a scaled PieceUI for each non-empty square and
	 * stores null for empty squares, so every square has a map entry.
	 */
	public void initPieces() {

		possibleMoves = new ArrayList<Integer>();
		pieceSquareMap = new IntMap<PieceUI>(SQUARES_NUM);
		originalPieces = new PieceUI[PIECES_NUM];
		int index = 0;
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				int sq = Position.getSquare(x, y);
				int p = pos.getPiece(sq);
				
				PieceUI piece = null;
				if (p != Piece.EMPTY) {
					piece = new PieceUI(p);
					piece.setScale(1.1f);
					piece.setInitialSquare(sq);
					getStage().addActor(piece);
					
					// Counts only the pieces actually created, so originalPieces fills from index
					// 0 up to PIECES_NUM.
					originalPieces[index++] = piece;
				}

				pieceSquareMap.put(sq, piece);
			}
		}
		
		// Pieces go from upper right to lower left, so lower left pieces are drawn in front
		for (int sq = 63; sq >=0; sq--) {
			PieceUI piece = pieceSquareMap.get(sq);
			if (piece != null) {
				piece.toFront();
			}
		}
	}
	
	private void changeZIndex(PieceUI piece, int newZIndex) {
	}

	/**
	 * Scans the squares below toSquare from the nearest downwards and stops at the first occupied
	 * one. Example: moving piece at z 2, nearest piece at z 5 gives 4, because setZIndex removes
	 * the actor first and shifts that piece to 4. Inserting at 4 then puts the mover directly
	 * behind it. With no occupied lower square it returns Integer.MAX_VALUE, which sends the mover
	 * to the front.
	 */
	private int findAppropriateZIndex(PieceUI currentPiece, int toSquare) {
        int appropriateZIndex = Integer.MAX_VALUE;
        
        // Need to loop over all possible squares from the to square, starting from
        // index to.square - 1, before it reaches the appropriate place and returns 
        // the appropriate zIndex value
        for (int sq = toSquare - 1; sq >= 0; sq--) {
            
            PieceUI piece = pieceSquareMap.get(sq);
            if (piece != null) {
                appropriateZIndex = currentPiece.getZIndex() < piece.getZIndex() ? piece.getZIndex() - 1 : piece.getZIndex();
                Gdx.app.log(LOG_TAG, "AppropriateZIndex: " + appropriateZIndex);
                break;
            }
        } 
        return appropriateZIndex; 
	}

	public void setPosition(Position pos) {
		this.pos = pos;
	}

	/**
	 * Does nothing if the from square has no piece. Otherwise it builds a one-second exp5Out slide
	 * to the target square and chooses a castling or a normal/capture sequence. Each branch clears
	 * the selection and highlights before the animation starts.
	 */
	public void movePiece(final Move move) {

		PieceUI piece = pieceSquareMap.get(move.from);
		if (piece != null) {
		    isMovingPiece = true;

		    float xCrd = getXCoordinate(Position.getX(move.to));
	        float yCrd = getYCoordinate(Position.getY(move.to));

		    // Anchor used for every piece: centred across the square and raised a tenth of a
		    // square, e.g. sqSize 82 and piece width 60 gives x0 + 82*col + 11.
		    Action moveSelectingPieceAction = Actions.sequence(Actions.moveTo(xCrd + sqSize * 0.5f - piece.getWidth() * 0.5f, yCrd + sqSize * 0.1f, 1, Interpolation.exp5Out), Actions.run(new Runnable(){
	                @Override
	                public void run() {
	                	if (isPromotionMove(move)) {
	                        piece.setPieceType(move.promoteTo);
	                        // The position is recomputed after the type change because
	                        // setPieceType resizes the actor from the new texture, so centring
	                        // needs the new width.
	                        float xCrd = getXCoordinate(Position.getX(move.to));
	                        float yCrd = getYCoordinate(Position.getY(move.to));
	                        piece.setPosition(xCrd + sqSize * 0.5f - piece.getWidth() * 0.5f, yCrd + sqSize * 0.1f);
	                    }
	                }
		    		
		    }));
		    Action finishMoveAction = Actions.run(new Runnable() {

                @Override
                public void run() {
                    isMovingPiece = false;
                    if (boardEventListener != null) {
                        boardEventListener.onMoveMade(move, pos.whiteMove);
                    }
                }
		        
		    });
			
			if (isCastlingMove(move)) {
			    activeSquare = INVALID_SQUARE;
				piece.setSelecting(false);
				setPossibleMoves(null);
				// Worked cases: king 4 to 6 gives rook 7 to 5; king 4 to 2 gives rook 0 to 3.
				final int fromRookSq = move.to + (move.to > move.from ? 1 : -2);
				final int toRookSq = fromRookSq + (move.to > move.from ? -2 : 3);
				final PieceUI rook = pieceSquareMap.get(fromRookSq);
				
				// Both z-indices are computed against the pre-move map; only one piece is
				// restacked, chosen by the direction of the king's move.
				final int rookZIndex = findAppropriateZIndex(rook, toRookSq);
				final int kingZIndex = findAppropriateZIndex(piece, move.to);
				if (move.to > move.from) {
				    piece.setZIndex(rookZIndex); // Just temporary moving the king to be in front of rook
				} else {
				    rook.setZIndex(kingZIndex); // Just temporary moving the rook to be in front of king
				}
			    
				final float rookXCrd = getXCoordinate(Position.getX(toRookSq));
				final float rookYCrd = getYCoordinate(Position.getY(toRookSq));
				
				// Wrapping the rook's slide in a run action starts it on the rook actor, so the
				// rook moves alongside the king's own slide in the parallel below.
				Action moveRookAction = Actions.run(new Runnable() {
                    
                    @Override
                    public void run() {
                        rook.addAction(Actions.moveTo(rookXCrd + sqSize * 0.5f - rook.getWidth() * 0.5f, rookYCrd + sqSize * 0.1f, 1, Interpolation.exp5Out)); 
                    }
                });
				
				Action updatePieceMapAction = Actions.run(new Runnable() {
                    
                    @Override
                    public void run() {
                        pieceSquareMap.put(fromRookSq, null);
                        pieceSquareMap.put(toRookSq, rook);
                        pieceSquareMap.put(move.from, null);
                        pieceSquareMap.put(move.to, piece); 
                    }
                });
				
				// Order: both slides, then the map update, a 0.5 second pause, and finally
				// clearing isMovingPiece and notifying the listener.
				piece.addAction(Actions.sequence(Actions.parallel(moveSelectingPieceAction, moveRookAction), updatePieceMapAction, Actions.delay(0.5f), finishMoveAction));
			    
			} else {
				final int capturedPieceSquare;
				final PieceUI capturedPiece;
				if (isEnPassantMove(move)) { 		// enpassant
					Gdx.app.log(LOG_TAG, "En Passant move.");
					// The pawn taken en passant sits one rank behind the target square, e.g. a
					// white pawn landing on 45 captures the pawn on 37.
					if (Piece.isWhite(piece.getPieceType())){
						capturedPieceSquare = move.to - 8;
					} else
						capturedPieceSquare = move.to + 8;
					capturedPiece = pieceSquareMap.get(capturedPieceSquare);
				} else {
					capturedPieceSquare = move.to;
					capturedPiece = pieceSquareMap.get(capturedPieceSquare);
				}

				// Need to find which zIndex is appropriate between this and 
				// square between from/to 
                int zIndex = findAppropriateZIndex(piece, move.to);
                piece.setZIndex(zIndex); // Fix z-index here
                
			    activeSquare = INVALID_SQUARE;
				piece.setSelecting(false);
				setPossibleMoves(null);
				
				Action removeCapturedPieceAction = Actions.run(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (capturedPiece != null){
                            // The captured actor is faded and hidden but stays on the stage, which
                            // is what lets resetGame show it again.
                            capturedPiece.addAction(Actions.sequence(Actions.delay(0.25f), Actions.fadeOut(0.5f), Actions.hide()));
                        }
                    }
                });
				
				Action updatePieceMapAction = Actions.run(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The captured square is cleared before the mover is written to move.to;
                        // on a normal capture both are the same square, so the mover ends up
                        // there.
                        pieceSquareMap.put(capturedPieceSquare, null);
                        pieceSquareMap.put(move.from, null);
                        pieceSquareMap.put(move.to, piece); 
                    }
                });
				

				piece.addAction(Actions.sequence(Actions.parallel(moveSelectingPieceAction, removeCapturedPieceAction), updatePieceMapAction, Actions.delay(0.5f), finishMoveAction));
			}
		}
	}

	/**
	 * Treats a king moving exactly two squares as castling.
	 */
	private boolean isCastlingMove(Move move) {
		PieceUI piece = pieceSquareMap.get(move.from);
		return (piece != null && (piece.getPieceType() == Piece.WKING || piece.getPieceType() == Piece.BKING)
				&& Math.abs(move.to - move.from) == 2);
	}

	/**
	 * A pawn moving diagonally (difference 7 or 9) onto an empty square, with an opposing pawn on
	 * the square directly behind the target.
	 */
	private boolean isEnPassantMove(Move move) {
		PieceUI piece = pieceSquareMap.get(move.from);
		PieceUI opponentPiece = pieceSquareMap.get(move.to);
		return (piece != null && (piece.getPieceType() == Piece.WPAWN || piece.getPieceType() == Piece.BPAWN)
				&& opponentPiece == null && (Math.abs(move.to - move.from) == 7 
				|| Math.abs(move.to - move.from) == 9) && 
				(Piece.isWhite(piece.getPieceType()) ? 
						pieceSquareMap.get(move.to-8).getPieceType() == Piece.BPAWN
						: pieceSquareMap.get(move.to+8).getPieceType() == Piece.WPAWN));
	}

	/**
	 * Moves built by touchedDown always carry Piece.EMPTY, so only moves made elsewhere can
	 * promote.
	 */
	private boolean isPromotionMove(Move move) {
	    return move.promoteTo != Piece.EMPTY;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Skips the frame around the playing area: with the board at x 100 and width 800, x0
		// becomes 172.
		x0 = x + getWidth() * 0.09f; 	// shift 0.09f of the size to reach the playing area
		y0 = y + getHeight() * 0.09f;
		setPiecesPosition();
	}

	private void setPiecesPosition() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				int sq = Position.getSquare(i, j);
				float xCrd = getXCoordinate(i);
				float yCrd = getYCoordinate(j);
				PieceUI piece = pieceSquareMap.get(sq);
				if (piece != null) {
					piece.setPosition(xCrd + sqSize * 0.5f - piece.getWidth() * 0.5f, yCrd + sqSize * 0.1f);
				}
			}
		}
	}

	/**
	 * The board texture uses the actor's scale and rotation about its centre origin. Highlights
	 * show only while the piece on activeSquare is still marked selected. Overlays are scaled from
	 * their own corner and shifted down-left by a tenth of their texture size.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// Need to get batch's color for the board along with parent alpha
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(boardTexture, getX(), getY(),
				getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(), getScaleY(),
				getRotation(),
				0, 0,
				boardTexture.getWidth(), boardTexture.getHeight(),
				false, false);

		if (possibleMoves != null && pieceSquareMap.get(activeSquare) != null 
				&& pieceSquareMap.get(activeSquare).isSelecting()) {
			for (int square : possibleMoves){
				float pX = getXCoordinate(Position.getX(square)) - squareHighlightTexture.getWidth() * 0.1f;
				float pY = getYCoordinate(Position.getY(square)) - squareHighlightTexture.getHeight() * 0.1f;
				batch.draw(squareHighlightTexture, pX, pY,
						0, 0,
						squareHighlightTexture.getWidth(), squareHighlightTexture.getHeight(),
						getScaleX(), getScaleY(),
						getRotation(),
						0, 0,
						squareHighlightTexture.getWidth(), squareHighlightTexture.getHeight(),
						false, false);
			}
		}
		
		if (threatSquare != INVALID_SQUARE) {			
			float pX = getXCoordinate(Position.getX(threatSquare)) - threatTexture.getWidth() * 0.1f;
			float pY = getYCoordinate(Position.getY(threatSquare)) - threatTexture.getHeight() * 0.1f;
			batch.draw(threatTexture, pX, pY,
					0, 0,
					threatTexture.getWidth(), threatTexture.getHeight(),
					getScaleX(), getScaleY(),
					getRotation(),
					0, 0,
					threatTexture.getWidth(), threatTexture.getHeight(),
					false, false);
		}
	}

	private float getXCoordinate(int x) {
		return x0 + sqSize * x;
	}
	
	private float getYCoordinate(int y) {
		return y0 + sqSize * y;
	}

	/**
	 * Coordinates below the origin are rejected before the division, since casting a value such as
	 * -0.5 to int would give 0. Example: x0 172, sqSize 82, x 300 gives column 1.
	 */
	public int touchToSquare(float x, float y) {
		if (x < x0 || y < y0 || sqSize <= 0)
			return INVALID_SQUARE;
		int xSq, ySq;
		xSq = (int) ((x - x0) / sqSize);
		ySq = (int) ((y - y0) / sqSize);
		if (xSq < 0 || xSq >= 8 || ySq < 0 || ySq >= 8)
			return INVALID_SQUARE;
		return Position.getSquare(xSq, ySq);
	}

	/**
	 * With no selection, tapping an own piece selects it and clears the king threat. Tapping the
	 * selected square deselects it, and tapping another own piece moves the selection there. Any
	 * other square returns a Move from the active square with no promotion and keeps the selection
	 * for the caller to resolve; otherwise null is returned.
	 */
	public Move touchedDown(int sq, boolean whiteMove) {
	    Move m = null;
		if (activeSquare == INVALID_SQUARE) {
			int p = pos.getPiece(sq);
			if (p != Piece.EMPTY && Piece.isWhite(p) == whiteMove) {
				activeSquare = sq;
				toggleActivePiece(sq, true);
				toggleThreatForKing(false);
			}
		} else {
			if (sq == activeSquare) {
				toggleActivePiece(activeSquare, false);
				activeSquare = INVALID_SQUARE;
			} else {
				int p = pos.getPiece(sq);
				if (p != Piece.EMPTY && Piece.isWhite(p) == whiteMove) {
					toggleActivePiece(activeSquare, false);
					activeSquare = sq;
					toggleActivePiece(sq, true);
				} else {
				    m = new Move(activeSquare, sq, Piece.EMPTY);
				}
			}
		}
		return m;
	}

	/**
	 * Switches the piece's sprite between its two frames; INVALID_SQUARE and empty squares are
	 * ignored.
	 */
	public void toggleActivePiece(int square, boolean active) {
		if (square == INVALID_SQUARE) {
			return;
		}
		final PieceUI currentSelectedPiece = pieceSquareMap.get(square);
		if (currentSelectedPiece != null){
	    	currentSelectedPiece.setSelecting(active);
	    	if (active) {
	            Gdx.app.log(LOG_TAG, "Piece zIndex: " + currentSelectedPiece.getZIndex());
	    	}
		}
    }

	public void setPossibleMoves(List<Integer> possibleMoves) {
		this.possibleMoves = possibleMoves;
	}

	public boolean isPossibleMove(int square) {
		return possibleMoves != null && possibleMoves.contains(square);
	}

	/**
	 * After deselecting, the king of the side to move is flagged only when the rejected target was
	 * one of the highlighted squares.
	 */
	public void reportInvalidMove(Move m) {
		// If move was invalid, first toggle off selected piece
	    toggleActivePiece(activeSquare, false);
		activeSquare = INVALID_SQUARE;
		if (isPossibleMove(m.to)) {
			toggleThreatForKing(true);
		}
	}

	public void registerEventListener(BoardEventListener boardEventListener) {
		this.boardEventListener = boardEventListener;
	}

	/**
	 * Strict comparisons exclude the edges, while touchToSquare accepts a point exactly on x0 or
	 * y0.
	 */
	public boolean isInBoardArea(float x, float y) {
		return x > x0 && x < x0 + sqSize * 8 && y > y0 && y < y0 + sqSize * 8;
	}

	public boolean isValidSquare(int sq) {
		return sq != INVALID_SQUARE;
	}
	
	public int getActiveSquare() {
		return activeSquare;
	}
	
	/**
	 * Rebuilds the map from scratch: each original piece is shown again at full alpha at its
	 * initial square. It gets its type from pos at that square, which undoes promotions when pos
	 * holds the start position, and is restacked in the same front-to-back order as initPieces.
	 */
	public void resetGame(){
		toggleActivePiece(activeSquare, false);
		toggleThreatForKing(false);
		activeSquare = INVALID_SQUARE;
		possibleMoves = null;
		pieceSquareMap.clear(); // Clear the map first
		for (int i=0; i<SQUARES_NUM; i++){
			pieceSquareMap.put(i, null);
		}
		
		for (PieceUI piece : originalPieces){
            piece.addAction(Actions.sequence(Actions.show(), Actions.alpha(1))); 
            pieceSquareMap.put(piece.getInitialSquare(), piece);
        }
		
		for (int sq = 63; sq >=0; sq--) {
		    PieceUI piece = pieceSquareMap.get(sq);
		    int p = pos.getPiece(sq);
		    if (piece != null) {
		        piece.setCurrentSquare(sq);
		        piece.setPieceType(p);
		        piece.toFront();
		    }
		}
		setPiecesPosition();
		
	}

	public void toggleThreatForKing(boolean isThreatening) {
		if (isThreatening){
			// Flags the king of the side pos says is to move.
			threatSquare = pos.getKingSq(pos.whiteMove);
		} else
			threatSquare = INVALID_SQUARE;
	}

	public boolean isMovingPiece() {
		return isMovingPiece;
	}

}
