/*
 * Each test writes a one-page PDF of a chosen size, renders it through PreviewGenerationService
 * and reads the preview file back with ImageIO to check its pixel size. A text file named like a
 * PDF checks the failure path.
 */
package pelranix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Renders PDFs made here with PDFBox through the preview service.
 */
class PreviewGenerationServiceTest
{

    @TempDir
    Path dir;

    /**
     * Writes the page to page.pdf in this test's own directory, since the non-static TempDir is
     * new for each test.
     */
    private BufferedImage renderPage( PDRectangle size ) throws Exception
    {
        Path pdfFile = dir.resolve( "page.pdf" );
        try ( PDDocument pdf = new PDDocument() )
        {
            pdf.addPage( new PDPage( size ) );
            pdf.save( pdfFile.toFile() );
        }
        Path preview = new PreviewGenerationService().render( pdfFile );
        return ImageIO.read( preview.toFile() );
    }

    @Test
    void a4PageIsFittedTo46Millimetres() throws Exception
    {
        // An A4 page comes out as 92 by 130 pixels.
        BufferedImage image = renderPage( PDRectangle.A4 );
        assertEquals( 92, image.getWidth() );
        assertEquals( 130, image.getHeight() );
    }

    @Test
    void smallPageKeepsItsSize() throws Exception
    {
        // A 100 by 50 point page gives 100 by 50 pixels, so small pages are not enlarged.
        BufferedImage image = renderPage( new PDRectangle( 100, 50 ) );
        assertEquals( 100, image.getWidth() );
        assertEquals( 50, image.getHeight() );
    }

    @Test
    void fileThatIsNotPdfFails() throws Exception
    {
        Path textFile = Files.writeString( dir.resolve( "text.pdf" ), "not a PDF" );
        // Unreadable content must raise PdfProcessingException, not TmpFileAccessException.
        assertThrows( PdfProcessingException.class, () -> new PreviewGenerationService().render( textFile ) );
    }

}
