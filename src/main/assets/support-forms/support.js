// Shared by the support pages. Contacts arrive as Gson's form of SalesSupport, grouped as
// record type -> state -> contacts.

var data = {};

// Called by SalesSupportFragment and FieldSupportFragment once the page has loaded, with three
// strings: the company title, its colour as #rrggbb, and the contacts as JSON text. Each page
// has its own showState().
function init(title, colour, dataJson) {
    data = JSON.parse(dataJson);
    showTitle(title, colour);
    fillStates(data);
    showState();
}

// "regional-sales-managers" gives "Regional Sales Managers".
function heading(recordType) {
    return recordType.split('-').map(function (word) {
        return word.charAt(0).toUpperCase() + word.slice(1);
    }).join(' ');
}

function showTitle(title, colour) {
    var element = document.getElementById('title');
    element.textContent = title;
    element.style.color = colour;
}

// Fills the state choice with every state of every record type, in order.
function fillStates(data) {
    var states = [];
    for (var type in data) {
        for (var state in data[type]) {
            if (states.indexOf(state) < 0) {
                states.push(state);
            }
        }
    }
    states.sort();
    var select = document.getElementById('state');
    select.innerHTML = '';
    states.forEach(function (state) {
        var option = document.createElement('option');
        option.value = option.textContent = state;
        select.appendChild(option);
    });
}

function line(parent, text, href) {
    if (!text) {
        return;
    }
    var element = document.createElement(href ? 'a' : 'div');
    element.textContent = text;
    if (href) {
        element.href = href;
    }
    parent.appendChild(element);
}

// One block per contact: name, title and region, then mail, phone and address lines.
function contactBlock(contact) {
    var block = document.createElement('div');
    block.className = 'contact';
    var name = document.createElement('strong');
    name.textContent = contact.mName;
    block.appendChild(name);
    line(block, contact.mTitle);
    line(block, contact.mRegionTitle);
    line(block, contact.mEmail, 'mailto:' + contact.mEmail);
    line(block, contact.mPhone && 'Office: ' + contact.mPhone, 'tel:' + contact.mPhone);
    line(block, contact.mMobile && 'Mobile: ' + contact.mMobile, 'tel:' + contact.mMobile);
    line(block, contact.mTollFree && 'Toll free: ' + contact.mTollFree, 'tel:' + contact.mTollFree);
    line(block, contact.mFax && 'Fax: ' + contact.mFax);
    line(block, contact.mWebsite, contact.mWebsite);
    line(block, contact.mAddress1);
    line(block, contact.mAddress2);
    line(block, contact.mCityStateZip);
    return block;
}
