// Shared by the calculator pages. calculate() reads every input of the form as a number and shows
// an error naming the first field that is empty or not a number; otherwise it shows the lines that
// the page's compute function returns for the values, keyed by input id.
function calculate(form, compute) {
    var values = {};
    var inputs = form.getElementsByTagName('input');
    for (var i = 0; i < inputs.length; i++) {
        var text = inputs[i].value.trim();
        if (text === '' || isNaN(Number(text))) {
            show('Please enter a number for ' + inputs[i].getAttribute('data-label') + '.', true);
            return false;
        }
        values[inputs[i].id] = Number(text);
    }
    show(compute(values).join('<br>'), false);
    return false;
}

function show(text, isError) {
    var result = document.getElementById('result');
    result.innerHTML = text;
    result.className = isError ? 'error' : '';
}

// Rounds for display, with thousands separators.
function fixed(value, digits) {
    return value.toLocaleString('en-US', { minimumFractionDigits: digits, maximumFractionDigits: digits });
}

function radians(degrees) {
    return degrees * Math.PI / 180;
}

// Hazen-Williams head loss in feet: hf = 10.44 L Q^1.85 / (C^1.85 d^4.8655), with L in feet,
// Q in gallons per minute and d, the inside diameter, in inches.
function headLoss(length, flow, c, diameter) {
    return 10.44 * length * Math.pow(flow, 1.85) / (Math.pow(c, 1.85) * Math.pow(diameter, 4.8655));
}
